package me.frontback.gpueffect;

public final class R {
  private R() {
  }
}
