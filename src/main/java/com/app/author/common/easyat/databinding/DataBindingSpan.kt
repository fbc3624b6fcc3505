package com.app.author.common.easyat.databinding

/**
 * 用以标记自定义span为可编辑的span。
 */
interface DataBindingSpan
