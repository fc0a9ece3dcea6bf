/*
 * Keeps one process-wide cache of master data, price data, a worker list and lists of company IDs,
 * plus the current and pending city codes. getInstance creates the single instance lazily. The
 * getters return the stored objects themselves, not copies. releaseCacheData clears the lists and
 * nulls every cached field except the city codes. Company selection is toggled in the buffer list,
 * which isCheckCompany reads.
 */
package com.mivalio.user.utils;

import com.mivalio.user.model.PriceOutModel;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.mst.model.MasterDataDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CacheData {
	/** master重要数据缓存 */
	private CacheData() {
	}

	private static CacheData instance;
	private MasterDataDto Mst_data; // 公共数据
	private PriceOutModel price_data;
	private List<WorkerSimpleModel> Workers_data;
	private List<BigDecimal> companys_data;
	private List<BigDecimal> company_check_data;// 按照ID保留
	private List<BigDecimal> company_check_data_cache;// 作为缓冲
	public String CityCode = "";
	public String CityNowCode = "";

	/**
	 * Compares with CityCode but writes the new code only to CityNowCode; CityCode changes through
	 * setCity alone. With CityCode "A", IsChangeCity("B") returns true and CityCode stays "A". A
	 * null argument returns true.
	 */
	public boolean IsChangeCity(String CityCodeCh) {
		if (CityCode.equals(CityCodeCh))
			return false;
		else {
			CityNowCode = CityCodeCh;
			return true;
		}
	}

	/** 设置当前城市 */
	public void setCity(String City) {
		CityCode = City;
	}

	public static CacheData getInstance() {
		if (null == instance)
			instance = new CacheData();
		return instance;
	}

	/**
	 * Clearing before nulling empties the list objects themselves, so code still holding a list
	 * from a getter sees it empty.
	 */
	public void releaseCacheData() {
		if (Mst_data != null)
			Mst_data = null;
		if (Workers_data != null) {
			Workers_data.clear();
			Workers_data = null;
		}
		if (companys_data != null) {
			companys_data.clear();
			companys_data = null;
		}
		if (company_check_data != null) {
			company_check_data.clear();
			company_check_data = null;
		}
		if (company_check_data_cache != null) {
			company_check_data_cache.clear();
			company_check_data_cache = null;
		}
		if (price_data != null)
			price_data = null;

	}

	/**
	 * Never returns null: after a release or on first use it stores and returns an empty
	 * MasterDataDto.
	 */
	public MasterDataDto getMst_data() {
		if (Mst_data == null)
			Mst_data = new MasterDataDto();
		return Mst_data;
	}

	public void setMst_data(MasterDataDto mst_data) {
		Mst_data = mst_data;
	}

	public PriceOutModel getPrice_data() {
		return price_data;
	}

	public void setPrice_data(PriceOutModel price_data) {
		this.price_data = price_data;
	}

	public List<WorkerSimpleModel> getWorkers_data() {
		return Workers_data;
	}

	public void setWorkers_data(List<WorkerSimpleModel> workers_data) {
		Workers_data = workers_data;
	}

	public List<BigDecimal> getCompanys_data() {
		return companys_data;
	}

	public void setCompanys_data(List<BigDecimal> companys_data) {
		this.companys_data = companys_data;
	}

	public List<BigDecimal> getCompany_check_data() {
		return company_check_data;
	}

	public void setCompany_check_data(List<BigDecimal> company_check_data) {
		this.company_check_data = company_check_data;
	}

	public List<BigDecimal> getCompany_check_data_cache() {
		return company_check_data_cache;
	}

	public void setCompany_check_data_cache(
			List<BigDecimal> company_check_data_cache) {
		this.company_check_data_cache = company_check_data_cache;
	}

	/**
	 * Toggles membership: calling twice with the same ID adds it, then removes it. contains and
	 * remove use BigDecimal.equals, which also compares scale, so 1.0 and 1.00 count as different
	 * IDs.
	 */
	public void setCompany_check_ID(BigDecimal companyID) {
		if (company_check_data_cache == null)
			company_check_data_cache = new ArrayList<BigDecimal>();
		if (!company_check_data_cache.contains(companyID))
			company_check_data_cache.add(companyID);
		else
			company_check_data_cache.remove(companyID);
	}

	/**
	 * False when the buffer is null. Otherwise it is a linear scan by BigDecimal.equals, scale
	 * included, so cID must not be null if the list is non-empty.
	 */
	public boolean isCheckCompany(BigDecimal cID) {
		if (company_check_data_cache != null)
			for (int i = 0; i < company_check_data_cache.size(); i++) {
				if (cID.equals(company_check_data_cache.get(i)))
					return true;
			}
		return false;
	}
}
