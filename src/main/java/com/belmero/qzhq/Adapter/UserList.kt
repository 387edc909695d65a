package com.belmero.qzhq.Adapter

/*档案*/
data class UserList(
    var c_name: String? = "",
    var c_uid: String? = "",
    var phone: String? = "",
    var startime: String? = "",
    var type : String? = ""
)
