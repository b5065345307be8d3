/*
 * Chains a list of video filters into one: beauty (whiteness, pink tint, optional skin blur) and
 * an icon overlay can be switched on and off, and each level setter maps a level from 1 to 10 onto
 * a fixed filter parameter. Added filters are kept in two parallel lists: the plain filters, used
 * for emptiness and membership checks, and wrappers that also hold each filter's frame buffer and
 * texture. onInit creates one frame buffer per wrapper, and onDraw renders the wrappers in
 * insertion order, each stage reading the previous stage's texture. Removal and onDestroy release
 * those GL objects.
 */
package com.bokecc.sdk.mobile.push.filter.videofilter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.bokecc.sdk.mobile.push.tools.DeviceUtil;
import com.bokecc.sdk.mobile.push.tools.GLESTool;

import java.nio.FloatBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This filter can be used for beautifying
 */
public class CCFilter extends BaseVideoFilter {
    /**
     * Drawing order is insertion order, and each wrapper pairs a filter with the frame buffer and
     * texture it renders into. Copy-on-write iteration lets onDraw walk a snapshot while the list
     * changes.
     */
    private CopyOnWriteArrayList<FilterWrapper> filterWrappers = new CopyOnWriteArrayList<FilterWrapper>();
    /**
     * Mirrors the filters held by filterWrappers; addFilter and removeFilter update both lists, so
     * isEmpty and containsFilter match what is drawn.
     */
    private CopyOnWriteArrayList<BaseVideoFilter> filters = new CopyOnWriteArrayList<>();

    private WhiteFilter whiteFilter = new WhiteFilter();
    private SkinBlurFilter skinBlurFilter;
    private PinkFilter pinkFilter;
    /**
     * beautyFilter is what gets chained, and it is built around the same whiteFilter instance that
     * setWhiteLevel changes.
     */
    private final ParamFilterWrapper<WhiteFilter> beautyFilter = new ParamFilterWrapper<>(whiteFilter);
    private IconFilter iconFliter;

    public CCFilter() {
        // Where the compatibility check fails, skinBlurFilter stays null: addFilter and
        // removeFilter ignore null, and setSkinBlurLevel returns before touching it.
        if (DeviceUtil.isCompatibleSkinBlur()) {
            skinBlurFilter = new SkinBlurFilter();
        }
        // Starts with the same mix color that setPinkLevel applies for levels 2 to 3.
        pinkFilter = new PinkFilter(0.98f, 0.86f, 0.92f, 0.1f);
        iconFliter = new IconFilter();
    }

    /**
     * Appends white, pink and skin blur in that order, so they draw in that order after any
     * filters already present; calling this twice adds each filter twice.
     */
    public void addBeauty() {
        addFilter(beautyFilter);
        addFilter(pinkFilter);
        if (DeviceUtil.isCompatibleSkinBlur()) {
            addFilter(skinBlurFilter);
        }
    }

    /**
     * Each removeFilter call drops one occurrence, so one removeBeauty after two addBeauty calls
     * leaves one copy of each filter.
     */
    public void removeBeauty() {
        if (DeviceUtil.isCompatibleSkinBlur()) {
            removeFilter(skinBlurFilter);
        }
        removeFilter(pinkFilter);
        removeFilter(beautyFilter);
    }

    public void addIcon() {
        addFilter(iconFliter);
    }

    public void removeIcon() {
        removeFilter(iconFliter);
    }

    public void setIcon(Bitmap pic, android.graphics.Rect rect) {
        // Adds the icon filter on first use, so setting an icon also switches the overlay on; an
        // icon filter already in the chain is not added again.
        if (!containsFilter(iconFliter)) {
            addFilter(iconFliter);
        }
        iconFliter.setIcon(pic, rect);
    }

    /**
     * 查询Filter是否为空
     * @return true:没有添加任何Filter false:添加了Filter
     */
    public boolean isEmpty() {
        return filters.isEmpty();
    }

    /**
     * Beauty enhancements：Skin peeling
     * @param level 1~10, minimum level is 1
     */
    public void setSkinBlurLevel(int level) {
        if (!DeviceUtil.isCompatibleSkinBlur()) {
            Log.e("CCFilter", "not compatible skinBlur");
            return;
        }
        // Levels outside 1 to 10 throw; levels in range fall into five bands, e.g. level 5 lies in
        // the 4 to 6 band and sets step scale 1.75.
        if (level<=0 || level>10) {
            throw new IllegalArgumentException("skinblur level illegal");
        }
        if (level == 1) {
            skinBlurFilter.setStepScale(1.0f);
        } else if (level>1 && level<=3) {
            skinBlurFilter.setStepScale(1.25f);
        } else if (level>3 && level<=6) {
            skinBlurFilter.setStepScale(1.75f);
        } else if (level>6 && level<=8) {
            skinBlurFilter.setStepScale(2.5f);
        } else if (level>8 && level<=10) {
            skinBlurFilter.setStepScale(3.5f);
        }
    }

    /**
     * Beauty enhancements：whitening
     * @param level 1~10, minimum level is 1
     */
    public void setWhiteLevel(int level) {
        if (level<=0 || level>10) {
            throw new IllegalArgumentException("white level illegal");
        }
        // Level 1 gives whiteness 0; level 7 falls in the 7 to 8 band and gives 0.23.
        if (level == 1) {
            whiteFilter.setWhiteness(0f);
        } else if (level>1 && level<=3) {
            whiteFilter.setWhiteness(0.06f);
        } else if (level>3 && level<=6) {
            whiteFilter.setWhiteness(0.13f);
        } else if (level>6 && level<=8) {
            whiteFilter.setWhiteness(0.23f);
        } else if (level>8 && level<=10) {
            whiteFilter.setWhiteness(0.35f);
        }
    }

    /**
     * Beauty enhancements：pink
     * @param level 1~10, minimum level is 1
     */
    public void setPinkLevel(int level) {
        if (level<=0 || level>10) {
            throw new IllegalArgumentException("pink level illegal");
        }
        // Level 1 mixes pure white with alpha 0; higher bands lower green and blue while raising
        // alpha from 0.10 to 0.25.
        if (level == 1) {
            pinkFilter.setMixColor(1.0f, 1.0f, 1.0f, 0.0f);
        } else if (level>1 && level<=3) {
            pinkFilter.setMixColor(0.98f, 0.86f, 0.92f, 0.10f);
        } else if (level>3 && level<=6) {
            pinkFilter.setMixColor(0.98f, 0.72f, 0.86f, 0.15f);
        } else if (level>6 && level<=8) {
            pinkFilter.setMixColor(0.98f, 0.66f, 0.80f, 0.20f);
        } else if (level>8 && level<=10) {
            pinkFilter.setMixColor(0.98f, 0.60f, 0.74f, 0.25f);
        }
    }

    /**
     * Null is skipped, which covers the absent skin blur filter. The new wrapper gets no frame
     * buffer until onInit runs.
     */
    private void addFilter(BaseVideoFilter filter) {
        if (filter != null) {
            filters.add(filter);
            filterWrappers.add(new FilterWrapper(filter));
        }
    }

    private void removeFilter(BaseVideoFilter filter) {
        if (filter != null) {
            filters.remove(filter);
            FilterWrapper temp = null;
            // Matches by reference and stops at the first hit, so with duplicates only one wrapper
            // is released per call.
            for (FilterWrapper wrapper : filterWrappers) {
                if (wrapper.filter == filter) {
                    temp = wrapper;
                    break;
                }
            }
            if (temp != null) {
                filterWrappers.remove(temp);
                // Destroys the filter and deletes its frame buffer and texture; these GLES20 calls
                // need a GL context current on the calling thread.
                temp.filter.onDestroy();
                GLES20.glDeleteFramebuffers(1, new int[]{temp.frameBufferId}, 0);
                GLES20.glDeleteTextures(1, new int[]{temp.frameBufferTextureId}, 0);
            }
        }
    }

    private boolean containsFilter(BaseVideoFilter filter) {
        return filters.contains(filter);
    }

    @Override
    public void onInit(int videoWidth, int videoHeight) {
        super.onInit(videoWidth, videoHeight);
        // Each wrapper gets its own frame buffer and texture sized frameWidth by frameHeight, and
        // the filter is initialized at that size.
        for (FilterWrapper wrapper : filterWrappers) {
            wrapper.filter.onInit(frameWidth, frameHeight);
            int[] frameBuffer = new int[1];
            int[] frameBufferTexture = new int[1];
            GLESTool.createFrameBuff(frameBuffer, frameBufferTexture, frameWidth, frameHeight);
            wrapper.frameBufferId = frameBuffer[0];
            wrapper.frameBufferTextureId = frameBufferTexture[0];
        }
    }

    @Override
    public void onDraw(int cameraTexture, int targetFrameBuffer, FloatBuffer shapeBuffer, FloatBuffer textrueBuffer) {
        // With one filter, it reads cameraTexture and writes targetFrameBuffer directly; with no
        // filters the loop does not run and nothing reaches the target.
        FilterWrapper preFilterWrapper = null;
        int index = 0;
        // 每个Filter绘制到自己的帧缓冲，下一个Filter以其纹理为输入，最后一个直接绘制到目标帧缓冲
        for (FilterWrapper wrapper : filterWrappers) {
            int texture;
            if (preFilterWrapper == null) {
                texture = cameraTexture;
            } else {
                texture = preFilterWrapper.frameBufferTextureId;
            }
            if (index == filterWrappers.size() - 1) {
                wrapper.filter.onDraw(texture, targetFrameBuffer, shapeBuffer, textrueBuffer);
            } else {
                wrapper.filter.onDraw(texture, wrapper.frameBufferId, shapeBuffer, textrueBuffer);
            }
            preFilterWrapper = wrapper;
            index++;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every filter and its GL objects; the two lists themselves are not cleared.
        for (FilterWrapper wrapper : filterWrappers) {
            wrapper.filter.onDestroy();
            GLES20.glDeleteFramebuffers(1, new int[]{wrapper.frameBufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{wrapper.frameBufferTextureId}, 0);
        }
    }

    @Override
    public void onDirectionUpdate(int faceDirection) {
        super.onDirectionUpdate(faceDirection);
        // Passes the face direction on to every chained filter.
        for (FilterWrapper wrapper : filterWrappers) {
            wrapper.filter.onDirectionUpdate(faceDirection);
        }
    }

    /**
     * The frame buffer and texture ids stay at the int default of 0 until onInit fills them in.
     */
    private class FilterWrapper {
        BaseVideoFilter filter;
        int frameBufferId;
        int frameBufferTextureId;

        FilterWrapper(BaseVideoFilter filter) {
            this.filter = filter;
        }
    }
}
