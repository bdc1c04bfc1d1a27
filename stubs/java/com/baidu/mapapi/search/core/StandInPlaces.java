/*
 * Part of the Baidu map search stand-in (Baidu's POI and suggestion services, not served): the
 * places these services know of here, with the work the services do over them. Nearby search keeps
 * the places within the radius whose name or kind holds the keyword; suggestions are the names
 * that hold the keyword, in the city when one is given.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInPlaces {
    /** Name, address, city, kind, latitude, longitude (bd09ll). */
    private static final Object[][] PLACES = {
            {"青城大厦", "都江堰市幸福大道88号", "都江堰市", "写字楼", 30.9990, 103.6285},
            {"宝瓶口商务中心", "都江堰市建设路12号", "都江堰市", "写字楼", 31.0021, 103.6190},
            {"幸福路金融大厦", "都江堰市幸福路166号", "都江堰市", "写字楼", 30.9902, 103.6402},
            {"灌县古城", "都江堰市西街", "都江堰市", "景点", 31.0005, 103.6150},
            {"南桥", "都江堰市南街", "都江堰市", "景点", 31.0012, 103.6125},
            {"都江堰市政务服务中心", "都江堰市奎光路1号", "都江堰市", "政府机构", 30.9945, 103.6335},
            {"青城山前山大门", "都江堰市青城山镇", "都江堰市", "景点", 30.9000, 103.5700},
            {"蜀都大厦", "成都市锦江区总府路1号", "成都市", "写字楼", 30.6578, 104.0757},
    };

    private StandInPlaces() {
    }

    public static List<PoiInfo> nearby(String keyword, final LatLng center, int radius, boolean nearestFirst, int capacity) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Object[] place : PLACES) {
            PoiInfo info = info(place);
            if (distance(center, info.location) <= radius
                    && (keyword == null || info.name.contains(keyword) || ((String) place[3]).contains(keyword))) {
                found.add(info);
            }
        }
        if (nearestFirst) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(center, a.location), distance(center, b.location));
                }
            });
        }
        return found.subList(0, Math.min(capacity, found.size()));
    }

    public static List<String> suggestions(String keyword, String city) {
        List<String> names = new ArrayList<String>();
        for (Object[] place : PLACES) {
            if (keyword.length() > 0 && ((String) place[0]).contains(keyword) && (city.length() == 0 || city.equals(place[2]))) {
                names.add((String) place[0]);
            }
        }
        return names;
    }

    private static PoiInfo info(Object[] place) {
        PoiInfo info = new PoiInfo();
        info.name = (String) place[0];
        info.address = (String) place[1];
        info.city = (String) place[2];
        info.location = new LatLng((Double) place[4], (Double) place[5]);
        return info;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
