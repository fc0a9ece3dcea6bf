/*
 * Holds the app's master configuration in one object: lists of keyed entries plus single-value
 * settings, each a model extending BaseModel. Each lookup method scans one list in order, compares
 * the caller's ID with each entry's ID using equals, and returns the first match's text or the
 * entry itself. A miss, a null ID or a null list gives a fallback rather than an exception: an
 * empty string, a newly built entry, zero, true, or null for the Spanned lookup.
 */
package com.mivalio.user.mst.model;

import android.text.Spanned;

import com.mivalio.user.model.BaseModel;
import com.mivalio.user.utils.MyHtml;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MasterDataDto extends BaseModel {
	public List<MstSndOrdStatCo> sndOrdStat;
	public List<MstUsrStatCo> usrStat;
	public List<MstCrGrdCo> crGrd;
	public List<MstMessageCo> msg;
	public List<MstCrCnlSndOrdRsnCo> crCnlSndOrdRsn;
	public List<MstCuCnlSndOrdRsnCo> cuCnlSndOrdRsn;
	public List<MstCustomPriceCompCo> customComp;
	public List<MstUsrTypeCo> usrType;
	public List<MstIncomeTypeCo> incomeType;
	public List<MstExpCompCo> expComp;
	public List<MstCouponTypeCo> couponType;
	public List<MstExpPriTypeCo> priType;
	public List<MstPayLimCo> payLi;
	public MstCuCnlCntCo cuCnlCnt;
	public MstSndToRevWaitTimeCo sndToRevWaitTime;
	public MstLocHeartTimeCo locHeartTm;
	public MstDataHeartTimeCo dataHeartTm;
	public MstSrvMtnTimeCo srvMtnTm;
	public MstCuShareDescCo cuShareDesc;
	public MstCuSndCnlTimeCo cuSndCnlTm;
	public MstCuPeopleCntCo cuPeopleCnt;
	public MstOrdInsurExpCo ordInsurExp;
	public MstInsurCompCo insurComp;
	public MstAndroidCuUpdPathCo androidCuUpd;
	public MstCuVerCo cuver;
	public MstSndPushSoundPathCo sndPushSoundPath;
	public MstSndOrdCnlTimeCo sndOrdCnlTm;
	public String type;
	public BigDecimal ver;

	/**
	 * 获得规定消息ID的消息内容
	 * 
	 * @param id
	 * @return
	 */
	public String getMsg(String id) {
		// A null ID or a message list that was never filled returns the empty string instead of
		// throwing, so callers always get a non-null String.
		if(id != null && msg!=null){
			for(MstMessageCo dto:msg){
				if(id.equals(dto.getMsgId())){
					return dto.getTxt();
				}
			}
		}
		return "";
	}

	/**
	 * 获得规定公司ID的公司信息
	 * 
	 * @param id
	 * @return
	 */
	public MstExpCompCo getCompanyInfo(BigDecimal id) {
		if(id!=null && expComp!=null){
			for(MstExpCompCo dto:expComp){
				if(id.equals(dto.getCompId())){
					return dto;
				}
			}
		}
		// A miss returns a newly constructed company entry, so callers never receive null from
		// this method.
		return new MstExpCompCo();
	}

	/**
	 * 得到该发送状态
	 * 
	 * @param stat
	 * @return
	 */
	public String getSendState(String stat) {
		if(stat!=null && sndOrdStat!=null){
			for(MstSndOrdStatCo dto:sndOrdStat){
				if(stat.equals(dto.getStatId())){
					return dto.getTxt();
				}
			}
		}
		return "";
	}

	/** 获取该优惠券总金额 */
	public BigDecimal getCouponsAmt(String couponId) {
		// Unlike the other lookups, this does not stop at the first match. It adds the amount of
		// every entry whose type ID equals couponId, so two entries of 5 and 10 under one ID give
		// 15, and no match gives zero.
		BigDecimal amt = BigDecimal.ZERO;
		if(couponId!=null && couponType!=null){
			for (MstCouponTypeCo dto : couponType) {
				if(couponId.equals(dto.getTypeId())){
					amt = amt.add(dto.getAmt());
				}
			}
		}
		return amt;
	}

	/** 取得乘客取消理由 */
	public String getUserCloseReson(String reson) {
		if(reson!=null && cuCnlSndOrdRsn!=null){
			for(MstCuCnlSndOrdRsnCo dto: cuCnlSndOrdRsn){
				if(reson.equals(dto.getRsnId())){
					return dto.getTxt();
				}
			}
		}
		return "";
	}

	/** 取得司机取消理由 */
	public String getWorkerCloseReson(String reson) {
		if(reson!=null && crCnlSndOrdRsn!=null){
			for (MstCrCnlSndOrdRsnCo dto : crCnlSndOrdRsn) {
				if(reson.equals(dto.getRsnId())){
					return dto.getTxt();
				}
			}
		}
		return "";
	}

	/**
	 * 根据类型获得fragment对应的价格解释
	 * @param type
	 * @return
	 */
	public Spanned getPriceType1(String type) {
		if(type!=null && priType !=null){
			for(MstExpPriTypeCo dto: priType){
				if(type.equals(dto.getTypeId())){
					// MyHtml.blackBig wraps the main text. Only when the comment is not blank, a
					// line break and the comment through MyHtml.gray follow it. MyHtml.T then
					// turns the combined markup into the Spanned result.
					return MyHtml.T(
							MyHtml.blackBig(dto.getTxt()) +
							(StringUtils.isNotBlank(dto.getComment()) ? 
									"<br>"+
							MyHtml.gray(dto.getComment()):""));
				}
			}
		}
		// A miss returns null, not an empty Spanned, so callers must check before showing it.
		return null;
	}
	/** 判断是否使用本地公司 */
	public boolean isKuaidiCompany(String otherCompany) {
		// Returns false as soon as otherCompany is found in the custom-price list, and true
		// otherwise, including for null input or a null list.
		if(otherCompany!=null && customComp!=null){
			for(MstCustomPriceCompCo dto:customComp){
				// compId is a BigDecimal, so String.valueOf converts it to text before comparing.
				// BigDecimal keeps its scale, so an ID stored as 5.0 prints as "5.0" and does not
				// equal "5".
				if(otherCompany.equals(String.valueOf(dto.getCompId()))){
					return false;
				}
			}
		}
		return true;
	}
	
	public MstPayLimCo getPay(String payTypeId) {
		if(payTypeId!=null && payLi!=null){
			for(MstPayLimCo dto:payLi){
				if(payTypeId.equals(dto.getTypeId())){
					return dto;
				}
			}
		}
		// As in getCompanyInfo, a miss yields a new entry. Its flags are null, so isShowAccess and
		// isShowCoupon on it both return false.
		return new MstPayLimCo();
	}
}
