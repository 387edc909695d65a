/*
 * Holds one record as a mutable data class of thirty string properties and two integer properties,
 * with no behavior beyond what Kotlin generates.
 */
package com.belmero.qzhq.Adapter

/**
 * Every property is a nullable var defaulting to an empty string or zero, so an instance can be
 * built with no arguments and filled in later; the generated equals, hashCode and copy use all 32
 * properties.
 */
data class PromotionToolsListUserModel (
    var addtime: String?="",
    var back_color: String?="",
    var c_state: String?="",
    var end_time: String?="",
    var fenmian: String?="",
    var goods_id: String?="",
    var hangye: String?="",
    var id: String?="",
    var img_a: String?="",
    var img_b: String?="",
    var img_c: String?="",
    var img_d: String?="",
    var img_e: String?="",
    var jieshao: String?="",
    var qu: String?="",
    var share: String?="",
    var share_img: String?="",
    var sheng: String?="",
    var shi: String?="",
    var shuliang: String?="",
    var start_time: String?="",
    var state: String?="",
    var title: String?="",
    var tuan_num: String?="",
    var type: String?="",
    var uid: String?="",
    var user_num: String?="",
    var wechat: String?="",
    var x_people: Int?=0,
    var yuanyin: String?="",
    var zhaiyao: String?="",
    var count: Int?=0,
)
