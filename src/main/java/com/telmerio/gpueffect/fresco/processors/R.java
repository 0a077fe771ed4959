package com.telmerio.gpueffect.fresco.processors;

public final class R {
  private R() {}
}
