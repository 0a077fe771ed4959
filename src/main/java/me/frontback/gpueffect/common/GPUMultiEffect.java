package me.frontback.gpueffect.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a chain of effects: the first reads the input, each next one reads what the one before it
 * drew into an intermediate frame buffer of the output size, and the last draws into the render
 * frame buffer (or the current surface when none is set). The rotation applies to the first
 * effect, the one that reads the input.
 */
public class GPUMultiEffect {
    private final List<GPUEffect<?>> effects = new ArrayList<>();
    private final FBOProvider fboProvider = new FBOProvider();

    private Input input;
    private FrameBuffer renderFrameBuffer;
    private int outputWidth;
    private int outputHeight;
    private int rotation;

    public List<GPUEffect<?>> getEffects() {
        return effects;
    }

    public void add(GPUEffect<?> effect) {
        effects.add(effect);
    }

    public void init() {
        for (GPUEffect<?> effect : effects) {
            if (!effect.isInitialized()) {
                effect.init();
            }
        }
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void receives(Input input) {
        this.input = input;
    }

    public Input getInput() {
        return input;
    }

    public void setInput(Input input) {
        this.input = input;
    }

    public void setRenderFrameBuffer(FrameBuffer frameBuffer) {
        renderFrameBuffer = frameBuffer;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Draws nothing when there are no effects. With one effect, it reads the input and draws
     * straight into the render frame buffer, with no intermediate buffer.
     */
    public void draw() {
        Input current = input;
        FrameBuffer previous = null;
        for (int i = 0; i < effects.size(); i++) {
            GPUEffect<?> effect = effects.get(i);
            boolean last = i == effects.size() - 1;
            // Only the last effect draws into renderFrameBuffer. Each earlier one gets a pooled
            // buffer of the output size.
            FrameBuffer target = last ? renderFrameBuffer : fboProvider.acquire(outputWidth, outputHeight);

            effect.setInput(current);
            // Later effects read frames the first one already turned, so the rotation is applied
            // once.
            effect.setRotation(i == 0 ? rotation : 0);
            effect.setRenderFrameBuffer(target);
            effect.draw();
            // Cleared so the effect holds no reference to a pooled buffer that goes back to the
            // provider on the next step.
            effect.setRenderFrameBuffer(null);

            // The frame buffer read by this effect is free once it has drawn.
            fboProvider.release(previous);
            // renderFrameBuffer did not come from the provider and must never be released into it.
            previous = last ? null : target;
            current = target;
        }
    }
}
