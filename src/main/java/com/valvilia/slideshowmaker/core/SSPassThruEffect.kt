package com.valvilia.slideshowmaker.core

import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

// Draws its input unchanged
class SSPassThruEffect: GPUEffect<GLSLProgram>(GLSLProgram())
