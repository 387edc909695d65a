/*
 * One shared instance keeps the last generated code, so a screen draws a captcha with createBitmap
 * and later checks the user's input against getCode. Each call replaces the stored code. Before
 * the first call, getCode returns an empty string. The bitmap's size comes from dp constants times
 * the screen density. Each character gets an equal-width slot, with a random offset, colour,
 * boldness and skew.
 */
package com.belmero.qzhq.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import java.util.Random

/**
 * @Name:CodeUtils
 * @Package:com.belmero.qzhq.Utils
 * 图形验证码: createBitmap draws a new random 4-character code (digits and lower-case letters, the
 * look-alike ones left out) in random colours with a few noise lines; getCode returns the code last
 * drawn.
 **/
class CodeUtils private constructor() {
    private val random = Random()
    private var code = ""

    fun createBitmap(context: Context): Bitmap {
        val builder = StringBuilder()
        repeat(CODE_LENGTH) { builder.append(CHARS[random.nextInt(CHARS.length)]) }
        // The code is stored before any drawing, so getCode always matches the picture that was
        // returned.
        code = builder.toString()

        val density = context.resources.displayMetrics.density
        val width = (WIDTH_DP * density).toInt()
        val height = (HEIGHT_DP * density).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE))

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = height * 0.6f
        // Example: density 2 gives a 180×72 bitmap, a 45 px slot per character and 43.2 px text.
        val step = width.toFloat() / CODE_LENGTH
        for (i in code.indices) {
            paint.color = randomColor()
            paint.isFakeBoldText = random.nextBoolean()
            paint.textSkewX = (random.nextInt(11) - 5) / 10f
            // Slot start plus 20% of the slot plus 0..30% jitter; with step 45 this is 45·i + 9 +
            // 0..13. The +1 keeps the nextInt bound positive when the slot is tiny.
            val x = step * i + step * 0.2f + random.nextInt((step * 0.3f).toInt() + 1)
            // The baseline falls between 65% and 85% of the height; with height 72 it is 46.8 plus
            // 0..14.
            val y = height * 0.65f + random.nextInt((height * 0.2f).toInt() + 1)
            canvas.drawText(code[i].toString(), x, y, paint)
        }
        paint.strokeWidth = density
        repeat(LINE_COUNT) {
            paint.color = randomColor()
            canvas.drawLine(
                random.nextInt(width).toFloat(), random.nextInt(height).toFloat(),
                random.nextInt(width).toFloat(), random.nextInt(height).toFloat(), paint
            )
        }
        return bitmap
    }

    fun getCode(): String = code

    /**
     * Each channel is 0..159, which keeps it below the background's 0xEE (238) channels so the
     * text and lines stand out.
     */
    private fun randomColor(): Int = Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160))

    companion object {
        private const val CHARS = "23456789abcdefghjkmnpqrstuvwxyz"
        private const val CODE_LENGTH = 4
        private const val LINE_COUNT = 4
        private const val WIDTH_DP = 90
        private const val HEIGHT_DP = 36

        // The code survives between calls only because every caller goes through this one
        // instance.
        private var instance: CodeUtils? = null

        @JvmStatic
        fun getInstance(): CodeUtils {
            if (instance == null) {
                instance = CodeUtils()
            }
            return instance!!
        }
    }
}
