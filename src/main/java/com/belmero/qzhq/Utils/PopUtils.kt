/*
 * Builds the app's popup windows: wheel pickers for a date, a date with time, and a time of day,
 * plus confirm and notice dialogs, share sheets, a permission notice, a login prompt and a
 * category chooser. Most pop methods follow the same steps. Each inflates a layout and shows it in
 * a focusable PopupWindow, dims the activity through Utils().BackgroudAlpha, restores full alpha
 * in the dismiss listener, and reports the user's choice through a small callback interface. The
 * three pickers share this object's WheelPicker fields and label lists, so a pop method must look
 * up its wheels before calling the matching set*Data method, and only one picker can be in use at
 * a time. The confirm handlers parse the selected labels back to numbers and zero-pad them before
 * handing the result to TimeCallBack.confrim.
 */
package com.belmero.qzhq.Utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.belmero.qzhq.Activity.Activity.Account.UserAccount.UserLoginActivity
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.wxapi.WxUtil
import com.belmero.qzhq.View.CustomToast
import com.itheima.wheelpicker.WheelPicker
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * As a singleton, this object keeps popup windows and views in static fields between calls, and
 * the lint suppression covers that. A field set by one popup stays set until the next call of the
 * same kind replaces it, or, for the login prompt, until that prompt's dismiss listener clears it.
 */
@SuppressLint("StaticFieldLeak")
object PopUtils {

    /**
     * Holds the login prompt from popLoginView. Its dismiss listener sets this back to null, but
     * only while the field still points at that prompt's window.
     */
    private var mpopupWindow: PopupWindow? = null
    private var mShareCallBack: ShareCallBack? = null
    /**
     * Holds the permission notice from popPerHint, so the next popPerHint call can dismiss it
     * first, including a call that passes isShow = false.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * confirm, cancel and hint_content hold the views of the current login prompt and are cleared
     * together with mpopupWindow.
     */
    private var confirm: Button? = null
    private var cancel: Button? = null
    private var hint_content: TextView? = null

/*-------------------------------     时 分    ---------------------------------*/
    private val Arraydata_1 = ArrayList<String>() // 24小时
    /**
     * Arraydata_1 and Arraydata_2 are shared. They hold hours and minutes for popHS, and years and
     * months for popYMD and popYMDHS. Each set*Data method clears them before refilling, and the
     * confirm handlers index them by wheel position, so list order must match the data each wheel
     * was given.
     */
    private val Arraydata_2 = ArrayList<String>() // 60分钟
    /**
     * The wheels are assigned by whichever pop method ran last. The set*Data methods, updateDay
     * and initMonthDay dereference them with !!, so calling any of those before a pop method has
     * looked up its views throws.
     */
    private var data_1: WheelPicker? = null
    private var data_2: WheelPicker? = null

    /**
     * Fills the hour wheel (0-23) and the minute wheel (0-59) and preselects the current time.
     * Each label carries a suffix, so hour 9 becomes "9时", and the popHS confirm handler strips it
     * again by splitting on that character.
     */
    private fun setUpTwoTimeData() {
        val dateNow = Calendar.getInstance() // 获取当前时间
        val hour_now = dateNow.get(Calendar.HOUR_OF_DAY) // 当前小时
        val minute_now = dateNow.get(Calendar.MINUTE) // 当前分钟

        // Clearing first keeps labels from an earlier picker, such as years, out of the hour list.
        if (!Arraydata_1.isEmpty()){
            Arraydata_1.clear()
        }
        if (!Arraydata_2.isEmpty()){
            Arraydata_2.clear()
        }

        var position_1 = 0
        var position_2 = 0
        for (index in 0..23){ // 24小时
            Arraydata_1.add("${index}时")

            // Here the index equals the value because both ranges start at 0, so 14:05 selects
            // positions 14 and 5.
            if (hour_now == index){
                position_1 = index
            }
        }

        for (index in 0..59){ // 60分钟
            Arraydata_2.add("${index}分")

            if (minute_now == index){
                position_2 = index
            }
        }
        data_1!!.setData(Arraydata_1)
        data_1!!.setSelectedItemPosition(position_1)
        data_2!!.setData(Arraydata_2)
        data_2!!.setSelectedItemPosition(position_2)
    }

    /*-------------------------------     年 月 日    ---------------------------------*/
    private val Arraydata_3 = ArrayList<String>() // 日

    private var data_3: WheelPicker? = null

    /**
     * Fills the year, month and day wheels for popYMD and preselects today. It also wires the year
     * and month wheels so the day list is rebuilt whenever either one changes.
     */
    private fun setYMDAllData() {
        val dateNow = Calendar.getInstance() // 获取当前时间
        val year_now = dateNow.get(Calendar.YEAR) // 当前年份
        val month_now = dateNow.get(Calendar.MONTH)+1 //月份
        val day_now = dateNow.get(Calendar.DATE) // 当前日

        if (!Arraydata_1.isEmpty()){
            Arraydata_1.clear()
        }
        if (!Arraydata_2.isEmpty()){
            Arraydata_2.clear()
        }
        if (!Arraydata_3.isEmpty()){
            Arraydata_3.clear()
        }

        var position_1 = 0
        var position_2 = 0

        // Years run from 1910 to 2100, which is 191 labels. The position is the offset from 1910,
        // so 2024 selects position 114.
        for (index in 1910..2100){ // 1910年-2100年
            Arraydata_1.add("${index}年")

            if (index == year_now){
                position_1 = index-1910
            }
        }

        for (index in 1..12){ // 1-12 月
            Arraydata_2.add("${index}月")

            // Months start at 1 but positions start at 0, so March (3) selects position 2.
            if (month_now == index){
                position_2 = index-1
            }
        }

        // Runs before the month wheel gets its list. It sizes the day list from today's month and
        // year, then selects today's day.
        initMonthDay(year_now, month_now, day_now) // 1-31 日

        data_1!!.setData(Arraydata_1)
        data_1!!.setSelectedItemPosition(position_1)
        data_2!!.setData(Arraydata_2)
        data_2!!.setSelectedItemPosition(position_2)

        // 处理月、日二级联动
        data_2!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener{

            // A change on the month wheel refreshes the day list. The year wheel below does the
            // same, so February's day count follows the selected year.
            override fun onWheelSelected(position: Int) {
                updateDay()
            }

            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }
        })

        data_1!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener{
            override fun onWheelSelected(position: Int) {
                updateDay()
            }

            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }
        })


    }

    /*-------------------------------     年 月 日 时 分    ---------------------------------*/
    private val Arraydata_4 = ArrayList<String>() // 24小时
    private val Arraydata_5 = ArrayList<String>() // 60分钟

    private var data_4: WheelPicker? = null
    private var data_5: WheelPicker? = null


    /**
     * Does the same year, month and day setup as setYMDAllData and adds hour and minute wheels for
     * popYMDHS. The month wheel's listener rebuilds the day list through updateDay.
     */
    private fun setYMDHSAllData() {
        val dateNow = Calendar.getInstance() // 获取当前时间
        val year_now = dateNow.get(Calendar.YEAR) // 当前年份
        val month_now = dateNow.get(Calendar.MONTH) +1 //月份
        val day_now = dateNow.get(Calendar.DATE) // 当前日
        val hour_now = dateNow.get(Calendar.HOUR_OF_DAY) // 当前小时
        val minute_now = dateNow.get(Calendar.MINUTE) // 当前分钟

        if (!Arraydata_1.isEmpty()){
            Arraydata_1.clear()
        }
        if (!Arraydata_2.isEmpty()){
            Arraydata_2.clear()
        }
        if (!Arraydata_3.isEmpty()){
            Arraydata_3.clear()
        }
        if (!Arraydata_4.isEmpty()){
            Arraydata_4.clear()
        }
        if (!Arraydata_5.isEmpty()){
            Arraydata_5.clear()
        }

        var position_1 = 0
        var position_2 = 0
        var position_4 = 0
        var position_5 = 0

        for (index in 1910..2100){ // 1910年-2100年
            Arraydata_1.add("${index}年")

            if (index == year_now){
                position_1 = index-1910
            }
        }

        for (index in 1..12){ // 1-12 月
            Arraydata_2.add("${index}月")

            if (month_now == index){
                position_2 = index-1
            }
        }

        initMonthDay(year_now, month_now, day_now) // 1-31 日

        // Hours and minutes go into Arraydata_4 and Arraydata_5 because lists 1 and 2 already hold
        // years and months in this picker.
        for (index in 0..23){ // 24小时
            Arraydata_4.add("${index}时")

            if (hour_now == index){
                position_4 = index
            }
        }
        for (index in 0..59){ // 60分钟
            Arraydata_5.add("${index}分")

            if (minute_now == index){
                position_5 = index
            }
        }

        // By the time the wheel data is set, initMonthDay has already filled and positioned the
        // day wheel, so all five wheels open on the current date and time.
        data_1!!.setData(Arraydata_1)
        data_1!!.setSelectedItemPosition(position_1)
        data_2!!.setData(Arraydata_2)
        data_2!!.setSelectedItemPosition(position_2)
        data_4!!.setData(Arraydata_4)
        data_4!!.setSelectedItemPosition(position_4)
        data_5!!.setData(Arraydata_5)
        data_5!!.setSelectedItemPosition(position_5)

        // 处理月、日二级联动
        data_2!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener{
            override fun onWheelSelected(position: Int) {
                updateDay()
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelScrolled(offset: Int) {
            }

        })

    }

    /**
     * Rebuilds the day list from the label the month wheel currently shows. January, March, May,
     * July, August, October and December get 31 days, February gets the count for the selected
     * year, and every other month gets 30. The checks compare exact labels such as "2月", so the
     * month list must be built in that format first.
     */
    private fun updateDay() {
        val currentItemPosition = data_2!!.currentItemPosition

        if (!Arraydata_3.isEmpty()){
            Arraydata_3.clear()
        }

        // The wheel position indexes the same list the wheel was given, so the two must stay in
        // step.
        val str = Arraydata_2.get(currentItemPosition)

        if (str == "1月" || str == "3月" || str == "5月" || str == "7月" || str == "8月" || str == "10月" || str == "12月"){

            for (index in 1..31){ // 1-31 日
                Arraydata_3.add("${index}日")
            }
            data_3!!.setData(Arraydata_3)
        }
        else if (str == "2月"){
            // Splitting a year label such as "2024年" on 年 gives "2024" and an empty tail. The
            // first part parses to 2024, for which getFebruaryDay returns 29.
            val currentItemPositionYear = data_1!!.currentItemPosition
            val str1 = Arraydata_1.get(currentItemPositionYear)
            val str_2 = str1.split("年")
            val februaryDay = getFebruaryDay(str_2.get(0).toInt())
            for (index in 1..februaryDay){
                Arraydata_3.add("${index}日")
            }
            data_3!!.setData(Arraydata_3)
        }
        else {
            for (index in 1..30){ // 1-30 日
                Arraydata_3.add("${index}日")
            }
            data_3!!.setData(Arraydata_3)
        }
    }

    /*-----------------------------------------------------------------------------*/

    fun popYMD(ac: Activity, callBack: TimeCallBack){ // 年月日
        // Shows the year-month-day picker at the bottom of the screen. On confirm it passes the
        // choice as yyyy-MM-dd, so 2024, 3 and 5 give "2024-03-05". Cancel only dismisses the
        // window and does not call the callback.
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.pop_window_choose_data3, null)
        // The window is focusable so it receives key and touch input. Its width is then forced to
        // the screen width read from Utils().getWH(ac)[0].
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // An alpha byte of 00 makes the background fully transparent, so only the inflated layout
        // is visible.
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = Utils().getWH(ac)[0]
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.AnimationFromButtom
        if (!mPopupWindow.isShowing)
            mPopupWindow.showAtLocation(spop_view,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        // Returning false leaves touches unconsumed, so the wheels and buttons inside the layout
        // still receive them.
        spop_view.setOnTouchListener { v, event -> false }

        // These assignments replace the shared wheel fields. The lists and listeners that
        // setYMDAllData sets at the end of this method therefore act on this popup's wheels, which
        // is why that call must come after the lookups.
        data_1 = spop_view.findViewById(R.id.data_1)
        data_2 = spop_view.findViewById(R.id.data_2)
        data_3 = spop_view.findViewById(R.id.data_3)

        data_1!!.isCyclic = false
        data_2!!.isCyclic = false
        data_3!!.isCyclic = false

        val cancel:Button = spop_view.findViewById(R.id.cancel)
        val sure:Button =  spop_view.findViewById(R.id.sure)

        cancel.setOnClickListener {
            mPopupWindow.dismiss()
        }

        sure.setOnClickListener {
            // Dismissing first does not lose the choice, because the wheels keep their positions,
            // which are read next.
            mPopupWindow.dismiss()

            var data_1_item = data_1!!.currentItemPosition
            val str_1 = Arraydata_1.get(data_1_item)

            var data_2_item = data_2!!.currentItemPosition
            val str_2 = Arraydata_2.get(data_2_item)

            var data_3_item = data_3!!.currentItemPosition
            val str_3 = Arraydata_3.get(data_3_item)

            val strYear = str_1.split("年")
            val strMonth = str_2.split("月")
            val strDay = str_3.split("日")

            var result = ""
            var mValue: CharSequence

            // Values up to 9 get a leading zero, so month and day always have two digits: 3
            // becomes "03" and 12 stays "12".
            mValue = if (strMonth[0].toInt() <=9){
                "0"+strMonth[0]
            } else
                strMonth[0]

            result += strYear[0] + "-" + mValue

            var dayValue: CharSequence

            dayValue = if (strDay[0].toInt() <=9){
                "0"+strDay[0]
            } else
                strDay[0]

            result += "-" + dayValue

            callBack.confrim(result)


        }

        // 设置pop数据
        setYMDAllData()

    }

    /**
     * Works like popYMD with hour and minute wheels added. Confirm yields "yyyy-MM-dd HH:mm", for
     * example "2024-03-05 09:07".
     */
    fun popYMDHS(ac: Activity, callBack: TimeCallBack){ // 年月日 时分
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.pop_window_choose_data5, null)
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = Utils().getWH(ac)[0]
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.AnimationFromButtom
        if (!mPopupWindow.isShowing)
            mPopupWindow.showAtLocation(spop_view,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }

        data_1 = spop_view.findViewById(R.id.data_1)
        data_2 = spop_view.findViewById(R.id.data_2)
        data_3 = spop_view.findViewById(R.id.data_3)
        // data_4 and data_5 are looked up only here, so setYMDHSAllData must run after this
        // popup's views have been found.
        data_4 = spop_view.findViewById(R.id.data_4)
        data_5 = spop_view.findViewById(R.id.data_5)

        data_1!!.isCyclic = false
        data_2!!.isCyclic = false
        data_3!!.isCyclic = false
        data_4!!.isCyclic = false
        data_5!!.isCyclic = false

        val cancel:Button = spop_view.findViewById(R.id.cancel)
        val sure:Button =  spop_view.findViewById(R.id.sure)

        cancel.setOnClickListener {
            mPopupWindow.dismiss()
        }

        sure.setOnClickListener {
            mPopupWindow.dismiss()

            var data_1_item = data_1!!.currentItemPosition
            val str_1 = Arraydata_1.get(data_1_item)

            var data_2_item = data_2!!.currentItemPosition
            var str_2 = Arraydata_2.get(data_2_item)

            var data_3_item = data_3!!.currentItemPosition
            var str_3 = Arraydata_3.get(data_3_item)

            var data_4_item = data_4!!.currentItemPosition
            var str_4 = Arraydata_4.get(data_4_item)

            var data_5_item = data_5!!.currentItemPosition
            var str_5 = Arraydata_5.get(data_5_item)

            val strYear = str_1.split("年")
            val strMonth = str_2.split("月")
            val strDay = str_3.split("日")
            val strHour = str_4.split("时")
            val strMinute = str_5.split("分")

            var result = ""
            var mValue: CharSequence  // 月

            mValue = if (strMonth[0].toInt() <=9){
                "0"+strMonth[0]
            } else
                strMonth[0]

            result += strYear[0] + "-" + mValue

            var dayValue: CharSequence // 日

            dayValue = if (strDay[0].toInt() <=9){
                "0"+strDay[0]
            } else
                strDay[0]

            result += "-" + dayValue

            var hourValue: CharSequence // 时

            hourValue = if (strHour[0].toInt() <=9){
                "0"+strHour[0]
            } else
                strHour[0]

            // A space separates the date from the time, and the next step puts a colon between
            // hour and minute.
            result += " " + hourValue

            var minuteValue: CharSequence // 分

            minuteValue = if (strMinute[0].toInt() <=9){
                "0"+strMinute[0]
            } else
                strMinute[0]

            result += ":" + minuteValue

            callBack.confrim(result)


        }

        // 设置pop数据
        setYMDHSAllData()

    }

    /**
     * Returns 29 for leap years (divisible by 4, except centuries not divisible by 400) and 28
     * otherwise. For example, 1996 gives 29, 1999 gives 28 and 2100 gives 28.
     */
    private fun getFebruaryDay(year: Int): Int{
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0){
            return 29
        }
        return 28
    }

    /**
     * Clears and refills the day list for the given month and year, then selects day_now. If
     * day_now is past the end of the month, the selection stays at position 0, the 1st.
     */
    private fun initMonthDay(year: Int, month_now: Int, day_now: Int){ // 效验、初始化 day 数据
        if (!Arraydata_3.isEmpty()){
            Arraydata_3.clear()
        }

        when(month_now){
            1,3,5,7,8,10,12 -> {
                var position = 0
                for (index in 1..31){ // 1-31 日
                    Arraydata_3.add("${index}日")

                    if (day_now == index){
                        position = index-1
                    }
                }
                data_3!!.setData(Arraydata_3)
                data_3!!.setSelectedItemPosition(position)
            }
            // February's length comes from getFebruaryDay(year), so 2024 gives 29 labels and 2023
            // gives 28.
            2 -> {
                val februaryDay = getFebruaryDay(year)
                var position = 0
                for (index in 1..februaryDay){
                    Arraydata_3.add("${index}日")

                    if (day_now == index){
                        position = index-1
                    }
                }

                data_3!!.setData(Arraydata_3)
                data_3!!.setSelectedItemPosition(position)

            }
            else -> {
                var position = 0
                for (index in 1..30){ // 1-30 日
                    Arraydata_3.add("${index}日")

                    if (day_now == index){
                        position = index-1
                    }
                }
                data_3!!.setData(Arraydata_3)
                data_3!!.setSelectedItemPosition(position)
            }
        }

    }

    /*-----------------------------------------------------------------------------*/

    // 时分
    fun popHS(ac: Activity, callBack: TimeCallBack){
        // Shows the hour-minute picker. Confirm passes "HH:mm", so hour 7 and minute 30 give
        // "07:30". It reuses data_1, data_2, Arraydata_1 and Arraydata_2, which setUpTwoTimeData
        // fills with hours and minutes after the wheels are looked up.
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.pop_window_choose_data2, null)
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = Utils().getWH(ac)[0]
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.AnimationFromButtom
        if (!mPopupWindow.isShowing)
            mPopupWindow.showAtLocation(spop_view,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }

        data_1 = spop_view.findViewById(R.id.data_1)
        data_2 = spop_view.findViewById(R.id.data_2)

        data_1!!.isCyclic = false
        data_2!!.isCyclic = false

        val cancel:Button = spop_view.findViewById(R.id.cancel)
        val sure:Button =  spop_view.findViewById(R.id.sure)

        cancel.setOnClickListener {
            mPopupWindow.dismiss()
        }

        sure.setOnClickListener {
            mPopupWindow.dismiss()

            var data_1_item = data_1!!.currentItemPosition
            val str_1 = Arraydata_1.get(data_1_item)

            var data_2_item = data_2!!.currentItemPosition
            val str_2 = Arraydata_2.get(data_2_item)

            // Splitting "7时" on 时 leaves "7" as the first part, which toInt then reads.
            var strHour = str_1.split("时")
            var strMinute = str_2.split("分")

            var result = ""
            var hourValue: CharSequence
            hourValue = if (strHour[0].toInt() <=9){
                "0"+strHour[0]
            } else
                strHour[0]
            result += hourValue
            var minuteValue: CharSequence
            minuteValue = if (strMinute[0].toInt() <=9){
                "0"+strMinute[0]
            } else
                strMinute[0]
            result += ":" + minuteValue
            callBack.confrim(result)


        }

        // 设置pop数据
        setUpTwoTimeData()

    }

    /*-----------------------------------------------------------------------------*/

    private fun shareSmart(context: Context, path: String, datas: ByteArray?, flag: Int, goodsId: String){
        // Sends a mini program card through the WeChat SDK. A flag of 0 targets a chat session and
        // any other value targets the timeline. The card path gets goodsId appended as the id
        // query parameter, so path "pages/goods" with id 12 becomes "pages/goods?id=12".
        val wxApi = WXAPIFactory.createWXAPI(context, Utils.APPID)
        //初始化一个WXMiniProgramObject，填写xcx原始id
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "http://www.qq.com" //兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0 // 正式版
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID" //正式版
        miniProgramObj.path = "$path?id=$goodsId" //商品路径 (带参数)
        //用WXMiniProgramObj 对象初始化一个WXMediaMessage对象，填写标题、描述
        val msg  = WXMediaMessage(miniProgramObj)
        msg.title = "示例小程序"//小程序消息title
        msg.description = "示例小程序" //小程序消息desc
        val width = 400 //封面图尺寸
        val height = 250 //封面图尺寸
        // A non-empty byte array that is passed in is used as the thumbnail unchanged. Otherwise a
        // bundled image is decoded, scaled to 400 by 250 and converted with WxUtil.bmpToByteArray.
        if (datas!=null&&datas.isNotEmpty()){ // 动态图
            msg.thumbData = datas
        }else{
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.icon_xcx_share
            )
            val bitmap1 =
                Bitmap.createScaledBitmap(bitmap, width, height, true)
            // The unscaled source is released once the scaled copy exists, and only bitmap1 is
            // used after this point.
            bitmap.recycle()
            msg.thumbData =
                    WxUtil.bmpToByteArray(bitmap1, true)
        }
        // The request carries the message together with its target scene, and sendReq hands it to
        // the WeChat app.
        val req  = SendMessageToWX.Req()
        req.transaction = ""
        //仅跳转xcx的这几种场景支持跳转xcx正式版（0）/开发板（1）/体验版（2）,其它场景版本默认为正式版
        req.scene = if (flag == 0) {
            SendMessageToWX.Req.WXSceneSession
        } else {
            SendMessageToWX.Req.WXSceneTimeline
        }
        req.message = msg
        // Without the WeChat app nothing can take the message, so the user is told.
        if (!wxApi.isWXAppInstalled) CustomToast.showToast(context, "您还未安装微信,请安装后使用!")
        else wxApi.sendReq(req)
    }

    fun popShareSmart(ac: BaseActivity, path: String, datas: ByteArray?){
        // Shares to a chat session (flag 0) using the goods id from the activity's "id" extra. If
        // the extra is missing, toString on the null String? turns it into the text "null".
        shareSmart(ac, path, datas, 0, ac.intent.getStringExtra("id").toString())
    }

    /**
     * Receives the formatted date or time string from the picker confirm handlers.
     */
    interface TimeCallBack{
        fun confrim(time: String)
    }

/*-----------------------------------------------------------------------------*/

    @SuppressLint("SetTextI18n", "InflateParams")
    fun popShowResult(ac: Activity, code: String, callBack: ResultCallBack?=null){
        // Shows a centered notice with the given code. Closing it through tv_cancel calls
        // onResultCallBack first and then dismisses, and that handler is the only place the
        // callback is called.
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.pop_window_show_result, null)

        val tv_code :TextView = spop_view.findViewById(R.id.tv_code)
        val tv_cancel :TextView = spop_view.findViewById(R.id.tv_cancel)

        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        // The width is 70% of the screen width, truncated to whole pixels, so a width of 1080
        // becomes 756.
        val width = (Utils().getWH(ac)[0]*0.7).toInt()
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.ScaleAnim
        mPopupWindow.showAtLocation(spop_view,Gravity.CENTER,0,0)

        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }
        tv_code.text = "兑换码：$code"



        tv_cancel.setOnClickListener {
            if (callBack!=null)
                callBack.onResultCallBack()
            mPopupWindow.dismiss()
        }

    }

    interface ResultCallBack{
        fun onResultCallBack()
    }

/*-----------------------------------------------------------------------------*/

    // 删除评论
    @SuppressLint("SetTextI18n", "InflateParams")
    fun popDelComment(ac: BaseActivity, callBack: DelCommentCallBack?=null){
        // Asks the user to confirm deleting a comment, using custom_dialog_title_view with fixed
        // texts. Confirm dismisses and then calls onDel, while cancel only dismisses.
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = (Utils().getWH(ac)[0]*0.7).toInt()
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.AnimationUpPopup
        mPopupWindow.showAtLocation(spop_view, Gravity.CENTER,0,0)

        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }
        spop_view.findViewById<TextView>(R.id.hint_title).text = "温馨提示"
        spop_view.findViewById<TextView>(R.id.hint_content).text = "确定删除该评论？"
        spop_view.findViewById<Button>(R.id.confirm).text = "确定"
        spop_view.findViewById<Button>(R.id.cancel).text = "取消"
        spop_view.findViewById<Button>(R.id.confirm).setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack!=null)
                callBack.onDel()
        }
        spop_view.findViewById<Button>(R.id.cancel).setOnClickListener {
            mPopupWindow.dismiss()
        }
    }

    interface DelCommentCallBack{
        fun onDel()
    }

/*-----------------------------------------------------------------------------*/


    // 一个按钮
    @SuppressLint("SetTextI18n", "InflateParams")
    fun popOneBtn(ac: Activity, isShowTitle: Boolean, title: String,  message: String, callBack: BtnCallBack?=null){
        // Shows a one-button notice on the same layout as popDelComment and popTwoBtn. The cancel
        // button and the views v and v2 are hidden, leaving only confirm, which dismisses and
        // calls callBack.confirm. BtnCallBack.cancel is never called from this dialog.
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        val hint_title :TextView = spop_view.findViewById(R.id.hint_title)
        val hint_content :TextView = spop_view.findViewById(R.id.hint_content)
        val v:View = spop_view.findViewById(R.id.v)
        val v2:View = spop_view.findViewById(R.id.v2)
        val cancel :Button = spop_view.findViewById(R.id.cancel)
        val confirm :Button =  spop_view.findViewById(R.id.confirm)
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = (Utils().getWH(ac)[0]*0.7).toInt()
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.ScaleAnim
        mPopupWindow.showAtLocation(spop_view,Gravity.CENTER,0,0)

        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }

        if (!isShowTitle)
            hint_title.visibility = View.GONE

        hint_title.text = title
        hint_content.text = message

        v.visibility = View.GONE
        v2.visibility = View.GONE
        cancel.visibility = View.GONE

        confirm.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack!=null)
                callBack.confirm()
        }


    }

    /**
     * Used by popOneBtn, popTwoBtn and popLoginView, of which popOneBtn and popLoginView call only
     * confirm.
     */
    interface BtnCallBack{
        fun cancel()
        fun confirm()
    }

    // 权限提示弹窗: the one-button dialog telling the account it may not use the feature
    fun popLimitView(ac: Activity) = popOneBtn(ac, true, "温馨提示", "您暂无权限使用该功能")

/*-----------------------------------------------------------------------------*/

    // 分享
    fun popShare(ac: BaseActivity, title: String, content: String, url: String, callBack: ShareCallBack?=null){
        // Shows a bottom share sheet with chat and timeline buttons. Both pass title, content, url
        // and Utils.logoUrl to ShareUtils.share, with 0 for chat and 1 for timeline. This sheet
        // dims the screen to 0.3 alpha rather than the 0.5 used by most other popups here.
        this.mShareCallBack = callBack
        val spop_view = ac.layoutInflater.inflate(R.layout.pop_window_share, null)
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = Utils().getWH(ac)[0]
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.AnimationFromButtom
        if (!mPopupWindow.isShowing)
            mPopupWindow.showAtLocation(spop_view,Gravity.BOTTOM,0,0)
        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.3f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }
        val wechat = spop_view.findViewById<TextView>(R.id.wechat)
        val wechatMoment = spop_view.findViewById<TextView>(R.id.wechat_moment)
        val tvUndo = spop_view.findViewById<TextView>(R.id.tv_undo)
        tvUndo.setOnClickListener {
            mPopupWindow.dismiss()
        }

        wechat.setOnClickListener {
            // Alpha is restored before the share call instead of waiting for the dismiss listener,
            // which also sets it back to 1.
            Utils().BackgroudAlpha(1f,ac)
            mPopupWindow.dismiss()
            ShareUtils.share(ac, 0,  title, content, Utils.logoUrl, url)
        }

        wechatMoment.setOnClickListener {
            Utils().BackgroudAlpha(1f,ac)
            mPopupWindow.dismiss()
            ShareUtils.share(ac, 1,  title, content, Utils.logoUrl, url)
        }




    }

    interface ShareCallBack{
        fun onShare()
    }

/*-----------------------------------------------------------------------------*/

    @SuppressLint("SetTextI18n", "InflateParams")
    fun popTwoBtn(ac: Activity, isShowTitle: Boolean, title: String,  message: String, btnMsgL: String, btnMsgR: String, callBack: BtnCallBack?=null){
        // Shows a two-button dialog where btnMsgL labels cancel and btnMsgR labels confirm. Each
        // button dismisses, then calls the matching BtnCallBack method if a callback was given.
        Utils().closeKeyBoard(ac)
        val spop_view = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        val mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = (Utils().getWH(ac)[0]*0.7).toInt()
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.ScaleAnim
        mPopupWindow.showAtLocation(spop_view,Gravity.CENTER,0,0)

        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }
        spop_view.findViewById<TextView>(R.id.hint_title).text = title
        spop_view.findViewById<TextView>(R.id.hint_content).text = message

        if (!isShowTitle)
            spop_view.findViewById<TextView>(R.id.hint_title).visibility = View.GONE

        spop_view.findViewById<Button>(R.id.confirm).text = btnMsgR
        spop_view.findViewById<Button>(R.id.cancel).text = btnMsgL
        spop_view.findViewById<Button>(R.id.confirm).setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack!=null)
                callBack.confirm()
        }
        spop_view.findViewById<Button>(R.id.cancel).setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack!=null)
                callBack.cancel()
        }
    }

/*-----------------------------------------------------------------------------*/

    // 选择时间令
    fun popChooseTime(context: Context, tvTime: TextView, callBack: DatePickerDialogCallBack?=null) :DatePickerDialog{
        // Builds, but does not show, a platform DatePickerDialog that opens on today, so the
        // caller must call show(). A picked date is written to tvTime without padding, for example
        // "2024-3-5". Year, month and day are also passed to the callback as strings, with the
        // month already converted from 0-based to 1-based.
        val dateNow = Calendar.getInstance() // 获取当前时间
        val mYear = dateNow.get(Calendar.YEAR) // 当前年份
        val mMonth = dateNow.get(Calendar.MONTH) //月份
        val mDay = dateNow.get(Calendar.DATE) // 当前日
        val dialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val month1 = month+1
            tvTime.text = "$year-$month1-$dayOfMonth"
            val y1 = "$year"
            val m1 = "$month1"
            val d1 = "$dayOfMonth"
            if (callBack!=null)
                callBack.onDatePickerDialogCallBack(y1, m1, d1)
        },mYear,mMonth,mDay)
        // minDate is today's local midnight and maxDate is 2100-12-31 at midnight, both parsed in
        // the device's default time zone, so past dates cannot be picked.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = "${dateNow.get(Calendar.YEAR)-0}-${dateNow.get(Calendar.MONTH)+1}-${dateNow.get(Calendar.DATE)} 00:00:00"
        val d1 = sdf.parse(date)
        val t1 = d1.time
        dialog.datePicker.minDate = t1

        val date_all = "2100-12-31 00:00:00"
        val d2 = sdf.parse(date_all)
        val t2 = d2.time
        dialog.datePicker.maxDate = t2

        return dialog
    }

    /**
     * Receives the picked year, month (1-12) and day as unpadded strings, for example "2024", "3"
     * and "5".
     */
    interface DatePickerDialogCallBack{
        fun onDatePickerDialogCallBack(y1: String, m1: String, d1: String)
    }

/*-----------------------------------------------------------------------------*/

    @SuppressLint("SetTextI18n", "InflateParams")
    fun popPerHint(ac: Activity, type: Int, isShow: Boolean){
        // Shows or hides the full-screen permission explanation pinned to the top of the screen.
        // Any window kept from an earlier call is dismissed first, so passing isShow = false just
        // hides it. Type 1 explains camera and album access, 2 location and 3 phone; any other
        // value keeps the text already in the layout.
        if (mPopupWindow!=null)
            mPopupWindow!!.dismiss()
        if (!isShow)
            return
        val spop_view = ac.layoutInflater.inflate(R.layout.custom_dialog_per_view, null)
        mPopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mPopupWindow!!.setBackgroundDrawable(dw)
        val width = Utils().getWH(ac)[0]
        mPopupWindow!!.width = 1*width
        mPopupWindow!!.animationStyle = R.style.ScaleAnim
        mPopupWindow!!.showAtLocation(spop_view,Gravity.TOP,0,0)

        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow!!.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        spop_view.setOnTouchListener { v, event -> false }

        when(type){
            1 -> {
                spop_view.findViewById<TextView>(R.id.tv_title).text = "相机和相册权限申请说明"
                spop_view.findViewById<TextView>(R.id.tv_text).text = "用于拍照，录像或读取相册图片,视频;方便为您提供完善的服务。"
            }
            2 -> {
                spop_view.findViewById<TextView>(R.id.tv_title).text = "位置权限申请说明"
                spop_view.findViewById<TextView>(R.id.tv_text).text = "用于向你推荐可能感兴趣的本地商家信息或帮助你在发布的信息中展示位置。"
            }
            3 -> {
                spop_view.findViewById<TextView>(R.id.tv_title).text = "电话权限申请说明"
                spop_view.findViewById<TextView>(R.id.tv_text).text = "用于您可以联系商家或平台。"
            }
        }

    }

/*-----------------------------------------------------------------------------*/

    fun popLoginView(ac: Activity, type: String, callBack: BtnCallBack?=null){
        // Shows the login prompt. With type "1" it asks the user to log in, and confirm opens
        // UserLoginActivity. With any other type, confirm clears the stored name, user and sjuser
        // entries, sets loginFlag to -1 under USER_INFO, then calls callBack.confirm. In both
        // cases cancel only dismisses.
        val spop_view = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        mpopupWindow = PopupWindow(spop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        mpopupWindow!!.setBackgroundDrawable(dw)
        val width = (Utils().getWH(ac)[0]*0.7).toInt()
        mpopupWindow!!.width = width
        mpopupWindow!!.animationStyle = R.style.ScaleAnim
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.CENTER,0,0)

        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.3f,ac)
        //添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
            // This identity check means that when an older prompt is dismissed after a newer one
            // has opened, it does not null out the newer prompt's references.
            if (mpopupWindow?.contentView === spop_view) {
                mpopupWindow = null
                hint_content = null
                cancel = null
                confirm = null
            }
        }
        spop_view.setOnTouchListener { v, event -> false }
        // Only type "1" replaces the message, so other types keep the text from the layout.
        if (type=="1"){
            hint_content =  spop_view.findViewById(R.id.hint_content)
            hint_content!!.text = "请登录后使用"
        }
        cancel =  spop_view.findViewById(R.id.cancel)
        confirm =  spop_view.findViewById(R.id.confirm)
        confirm!!.setOnClickListener {
            mpopupWindow?.dismiss()
            if (type=="1"){
                val intent = Intent(ac, UserLoginActivity::class.java)
                ac.startActivity(intent)
            }else{
                SharePerformanceUtils().setShareInfoStr("USER_INFO","name", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO","user", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO","sjuser", "")
                SharePerformanceUtils().setShareInfoInt("USER_INFO","loginFlag", -1)
                if (callBack!=null)
                    callBack.confirm()
            }


        }
        cancel!!.setOnClickListener {
            mpopupWindow?.dismiss()
        }

    }

/*-----------------------------------------------------------------------------*/

    @SuppressLint("SetTextI18n", "InflateParams")
    fun popChooseHangYe(ac: Activity,callBack: HangYeCallBack?=null){

        // Shows a bottom sheet of nine wedding service categories. Each option dismisses the sheet
        // and passes its label and an integer code. The codes do not follow view order: tv1 gives
        // 5 and tv3 gives 1. tv_cancel only dismisses.
        Utils().closeKeyBoard(ac)
        val mContentView = ac.layoutInflater.inflate(R.layout.pop_window_hangye, null)
        val tv1 = mContentView.findViewById<TextView>(R.id.tv1)
        val tv2 = mContentView.findViewById<TextView>(R.id.tv2)
        val tv3 = mContentView.findViewById<TextView>(R.id.tv3)
        val tv4 = mContentView.findViewById<TextView>(R.id.tv4)
        val tv5 = mContentView.findViewById<TextView>(R.id.tv5)
        val tv6 = mContentView.findViewById<TextView>(R.id.tv6)
        val tv7 = mContentView.findViewById<TextView>(R.id.tv7)
        val tv8 = mContentView.findViewById<TextView>(R.id.tv8)
        val tv9 = mContentView.findViewById<TextView>(R.id.tv9)
        val tv_cancel = mContentView.findViewById<TextView>(R.id.tv_cancel)
        val mPopupWindow = PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 0xffffff has a zero alpha byte, so this background is as transparent as the 0x00ffffff
        // used elsewhere.
        val dw = ColorDrawable(0xffffff)
        mPopupWindow.setBackgroundDrawable(dw)
        val width = Utils().getWH(ac)[0]
        mPopupWindow.width = width
        mPopupWindow.animationStyle = R.style.AnimationFromButtom
        mPopupWindow.showAtLocation(mContentView,Gravity.BOTTOM,0,0)
        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,ac)
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener {
            Utils().BackgroudAlpha(1f,ac)
        }
        mContentView.setOnTouchListener { v, event -> false }

        tv1.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚礼酒店", 5)

        }

        tv2.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚纱摄影", 7)
        }

        tv3.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚车预定", 1)
        }

        tv4.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚纱礼服", 3)
        }

        tv5.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚礼策划", 8)

        }
        tv6.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚礼司仪", 4)
        }

        tv7.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚礼彩妆", 2)
        }

        tv8.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚礼跟拍", 9)
        }

        tv9.setOnClickListener {
            mPopupWindow.dismiss()
            if (callBack != null)
                callBack.onCallBack("婚礼演艺", 6)

        }

        tv_cancel.setOnClickListener {
            mPopupWindow.dismiss()
        }

    }
    /**
     * Receives the category label and its numeric code from popChooseHangYe.
     */
    interface HangYeCallBack{
        fun onCallBack(str:String, flag: Int)
    }

}
