/*
 * Holds seven tip weights and picks which tip to show. getShowPosition drops the zero weights,
 * then returns the index of the largest remaining weight within that compacted list.
 */
package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

public class TvTipsEntity implements Serializable {
    private final static String TAG = "TvTipsEntity";

    /**
     * Field order matches the order in getWeightArray, which getShowPosition depends on.
     */
    public int tvFucnWeight = 2;
    public int tvRemoveWeight = 1;
    public int tvYiJianWeight = 1;
    public int tvNetScanWeight = 0;
    public int tvRencentAppWeight = 0;
    public int tvParentSettingWeight = 0;
    public int tvUpanWeight = 0;

    /**
     * @return int 返回0~6
     * @方法名: getShowPosition
     * @功能描述: 获取要显示那个提示
     * 算法：去掉为0的权重后求最大值所在位置
     */
    public int getShowPosition() {
        int[] weights = getWeightArray();
        int[] weightStrips = new int[weights.length];
        // len counts the non-zero weights; slots after len stay 0.
        int len = 0;
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] != 0) {
                weightStrips[len] = weights[i];
                len++;
            }
        }
        // If every weight is 0 the compacted array is all zeros, and the method returns 0.
        int max = weightStrips[0];
        int position = 0;
        for (int i = 0; i < weightStrips.length; i++) {
            // With strict >, the first of equal maximums wins. Example: defaults 2,1,1,0,0,0,0
            // compact to 2,1,1,… and return 0, while weights 0,1,3,0,0,0,0 compact to 1,3,… and
            // return 1.
            if (weightStrips[i] > max) {
                max = weightStrips[i];
                position = i;
            }
        }
        return position;
    }

    /**
     * @return int[] weights 依次为上述权重信息
     * @方法名: getWeightArray
     * @功能描述: 获取权重信息数组
     */
    public int[] getWeightArray() {

        // A new array is built on every call, in the same field order every time.
        return new int[]{
                tvFucnWeight,
                tvRemoveWeight,
                tvYiJianWeight,
                tvNetScanWeight,
                tvRencentAppWeight,
                tvParentSettingWeight,
                tvUpanWeight
        };
    }
}
