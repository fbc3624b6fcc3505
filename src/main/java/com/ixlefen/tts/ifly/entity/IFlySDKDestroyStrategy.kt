package com.ixlefen.tts.ifly.entity

/**
 * 讯飞SDK的销毁策略
 */
enum class IFlySDKDestroyStrategy {
    /**
     * 不销毁
     */
    NONE,

    /**
     * 销毁合成器
     */
    DESTROY_SYNTHESIZER,

    /**
     * 全部销毁
     */
    DESTROY_ALL
}
