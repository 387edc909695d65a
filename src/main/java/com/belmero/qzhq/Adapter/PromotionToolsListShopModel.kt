/*
 * Holds one record of text fields, a count, a flag and a list of UserList entries as a mutable
 * Kotlin data class, so equality, hashing, copy and toString all use every constructor property.
 */
package com.belmero.qzhq.Adapter

/**
 * Every property is nullable and has a default, so an instance can be built with no arguments;
 * every string defaults to empty except hangye, which starts as "1".
 */
data class PromotionToolsListShopModel(
    var addtime: String? = "",
    var back_color: String? = "",
    var count: Int? = 0,
    var end_time: String? = "",
    var fenmian: String? = "",
    var goods_id: String? = "",
    var hangye:String? ="1",
    var id: String? = "",
    var img_a: String? = "",
    var img_b: String? = "",
    var img_c: String? = "",
    var img_d: String? = "",
    var img_e: String? = "",
    var is_time: Boolean? = false,
    var jieshao: String? = "",
    var qu:String? ="",
    var share: String? = "",
    var share_img: String? = "",
    var sheng: String? = "",
    var shi:String? ="",
    var shuliang: String? = "",
    var start_time: String? = "",
    var state: String? = "",
    var title: String? = "",
    var tuan_num: String? = "",
    var type: String? = "",
    var uid: String? = "",
    var user: List<UserList>? = listOf(),
    var wechat: String? = "",
    var yuanyin: String? = "",
    var zhaiyao: String? = ""
)
