package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms a share can go to. Nothing is
 * shared here.
 */
public enum SHARE_MEDIA {
	QQ,
	QZONE,
	SINA,
	WEIXIN,
	WEIXIN_CIRCLE
}
