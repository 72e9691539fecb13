/*
 * Turns a nested province → city → district name map into three index-addressed lists, caches them
 * in static fields on first use, and hands them to a three-column character picker.
 * showAddressPicker builds the picker, loads the cached lists into its view, sets the starting
 * selection, and on confirmation looks the chosen indices up in the same lists before passing the
 * names to the caller's listener.
 */
package com.landedor.ui.util;

import android.app.Activity;

import cn.jeesoft.widget.pickerview.CharacterPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressPicker {

    public interface AddressPickedListener {
        void onAddressPicked(String province, String city, String district);
    }

    /**
     * Built once by initPickerData and shared by every picker shown afterwards; null means the
     * data is not loaded yet.
     */
    private static List<String> provinces;

    private static List<List<String>> cities;

    private static List<List<List<String>>> districts;

    public static cn.jeesoft.widget.pickerview.a_2 showAddressPicker(Activity activity, final AddressPickedListener listener, int p, int c, int d) {
        cn.jeesoft.widget.pickerview.a_2 picker = new cn.jeesoft.widget.pickerview.a_2(activity);
        // The data must be in the picker's view before the initial selection is applied on the
        // next line.
        initPickerData(picker.a());
        picker.a(p, c, d);
        picker.a(new cn.jeesoft.widget.pickerview.a_2.a_3() {
            @Override
            public void a(int p, int c, int d) {
                // With no listener the selection is ignored; otherwise the three indices are read
                // straight from the static lists.
                if (listener != null) {
                    String province = provinces.get(p);
                    String city = cities.get(p).get(c);
                    String district = districts.get(p).get(c).get(d);
                    listener.onAddressPicked(province, city, district);
                }
            }
        });
        return picker;
    }

    public static void initPickerData(CharacterPickerView cv) {
        // Only the first call builds the lists; later calls go straight to setPicker with the
        // cached data.
        if (provinces == null) {
            provinces = new ArrayList<>();
            cities = new ArrayList<>();
            districts = new ArrayList<>();
            Map<String, LinkedHashMap<String, ArrayList<String>>> data = CalendarData.getCalendarData();
            for (Map.Entry<String, LinkedHashMap<String, ArrayList<String>>> entry : data.entrySet()) {
                String p = entry.getKey();
                Map<String, ArrayList<String>> c = entry.getValue();
                provinces.add(p);
                List<String> viewCities = new ArrayList();
                List<List<String>> viewDistricts = new ArrayList();
                for (Map.Entry<String, ArrayList<String>> cd : c.entrySet()) {
                    String city = cd.getKey();
                    List<String> dis = cd.getValue();
                    viewCities.add(city);
                    // Copies each district list, so the cached lists do not share the source map's
                    // ArrayList instances.
                    viewDistricts.add(new ArrayList<>(dis));
                }
                // 按去掉最后一个字符后的数值排序
                Collections.sort(viewCities, new Comparator<String>() {
                    @Override
                    public int compare(String str, String str1) {
                        // Compares names by the integer before their final character, e.g. "3X"
                        // against "10X" gives 3 - 10 = -7, so "3X" sorts first; a prefix that is
                        // not an integer makes parseInt throw NumberFormatException.
                        return Integer.parseInt(str.substring(0, str.length() - 1)) - Integer.parseInt(str1.substring(0, str1.length() - 1));
                    }
                });
                cities.add(viewCities);
                districts.add(viewDistricts);
            }
            // Provinces are sorted in natural string order once the loop has appended every city
            // and district list.
            Collections.sort(provinces);
        }
        cv.setPicker(provinces, cities, districts);
    }

}
