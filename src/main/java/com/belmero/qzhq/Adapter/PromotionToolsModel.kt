package com.belmero.qzhq.Adapter

/**
 * Every field defaults to an empty string, zero, false or empty list, so an instance can be built
 * without arguments. Each field is still a nullable var, so readers must null-check. Equality and
 * hashCode cover every field, so changing one changes both.
 */
data class PromotionToolsModel(
    //活动创建时间
    var addtime:String? = "",
    //背景色
    var back_color:String? = "",
    //可参与商家数量
    var count:Int? = 0,
    //活动结束时间
    var end_time: String? = "",
    //分面(参考活动主题)
    var fenmian:String? = "",
    //来自商品
    var goods_id:String? = "",
    //行业(多个行业)逗号分隔
    var hangye:String? = "",
    //活动ID
    var id: String? = "",
    //活动图片-头图
    var img_a:String? = "",
    //活动图片-1:1封面图
    var img_b:String? = "",
    //活动图片-16:9封面图
    var img_c:String? = "",
    //活动图片-3:1封面图
    var img_d:String? = "",
    //logo
    var img_e:String? = "",
    //是否已经参与
    var is_participate:Boolean? = false,
    //活动简介（详细内容,可以HTML）
    var jieshao:String? = "",
    //区
    var qu:String? = "",
    //分享语
    var share: String? = "",
    //分享图
    var share_img: String? = "",
    //省
    var sheng:String? = "",
    //市
    var shi:String? = "",
    //主题
    var shuliang: String? = "",
    //活动开始时间
    var start_time: String? = "",
    //活动状态
    var state:String? = "",
    //活动广告语
    var title:String? = "",
    //已参与商家数量
    var tuan_num:Int? = 0,
    //该活动限制的主体
    var type:String? = "",
    //举办活动方服务商
    var uid:String? = "",
    //该活动相关参与者
    var user:List<User>? = listOf(),
    //服务商微信
    var wechat:String? = "",
    //活动拒绝原因
    var yuanyin:String? = "",
    //活动摘要
    var zhaiyao: String? = ""

)
