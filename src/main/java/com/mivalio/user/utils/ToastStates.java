package com.mivalio.user.utils;

/**********************************************
 * 
 * @category Toast状态
 *************************************************/
public enum ToastStates {
	// CustomToast状态
	Error, Warning, Suceess, Smile
}
