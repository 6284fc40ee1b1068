/*
 * Splits a province, city and district tree into three lists aligned by index:
 * allCityBeanList.get(i) holds the cities of province i, and allDistrictBeanList.get(i).get(j)
 * holds the districts of city j there.
 */
package com.gallevik.zxkjl.mhdh.utils;

import com.gallevik.zxkjl.mhdh.bean.AllAddressBean;
import com.gallevik.zxkjl.mhdh.bean.AllProvinceBean;
import com.gallevik.zxkjl.mhdh.bean.CityBean;
import com.gallevik.zxkjl.mhdh.bean.DistrictBean;

import java.util.ArrayList;

/*
 * 省市县三级地址数据整理
 */

public class AddressUtils {
    /**
     * Appends without clearing the lists. The loop walks all of provinceBeanList, so the three
     * lists stay aligned only if all start empty. A null getData() makes addAll throw
     * NullPointerException.
     */
    public static void initData(ArrayList<AllProvinceBean> provinceBeanList,
                                ArrayList<ArrayList<CityBean>> allCityBeanList,
                                ArrayList<ArrayList<ArrayList<DistrictBean>>> allDistrictBeanList, AllAddressBean allAddressBean) {

        //1.取出省
        provinceBeanList.addAll(allAddressBean.getData());

        //2.循环遍历出市
        for (int i = 0; i < provinceBeanList.size(); i++) {
            ArrayList<CityBean> cityBeanList = new ArrayList<>();
            AllProvinceBean provinceBean = provinceBeanList.get(i);
            cityBeanList.addAll(provinceBean.getCity());

            //3.循环遍历出县
            ArrayList<ArrayList<DistrictBean>> arrayLists = new ArrayList<>();
            // Example: two cities with 3 and 4 districts give arrayLists with inner sizes 3 and 4.
            for (int j = 0; j < cityBeanList.size(); j++) {
                ArrayList<DistrictBean> districtBeenList = new ArrayList<>();
                CityBean cityBean = cityBeanList.get(j);
                districtBeenList.addAll(cityBean.getDistrict());
                arrayLists.add(districtBeenList);
            }
            allDistrictBeanList.add(arrayLists);
            allCityBeanList.add(cityBeanList);
        }
    }

}
