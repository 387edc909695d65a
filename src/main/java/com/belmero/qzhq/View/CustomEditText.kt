package com.belmero.qzhq.View

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * @Name:CustomEditText
 * @Package:com.belmero.qzhq.View
 * 输入框 (used in layouts, read as an EditText)
 **/
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
