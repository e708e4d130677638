package com.lormevio.accounting.net.data

/**
 * 上传头像（/user/uploadIcon.go）的返回数据，与 UploadHeadImgMultRes 同一类型（icon）。
 */
class UploadHeadImgRes : UploadHeadImgMultRes()
