package com.app.main.write.preview.reader.chapter.model

import java.io.Serializable

/**
 * 段落的字符与字节范围。
 *
 * @property index 段落下标
 * @property startCharOffset 起始字符偏移量
 * @property startByteOffset 起始字节偏移量
 * @property charLength 字符长度
 * @property byteLength 字节长度
 * @property isTitle 是否为章节标题行
 */
data class ParaRange(
    val index: Int = 0,
    val startCharOffset: Int = 0,
    val startByteOffset: Long = 0L,
    val charLength: Int = 0,
    val byteLength: Long = 0L,
    val isTitle: Boolean = false
) : Serializable
