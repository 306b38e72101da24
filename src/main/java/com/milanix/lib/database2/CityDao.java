/*
 * Keeps a local city list in the city table. insertList bulk-loads rows in one transaction and del
 * clears the table. The list readers sort by FirstZM and then Sort, and the lookups by name or id
 * return a single City or null. Query errors are printed, and the caller gets an empty list or
 * null instead of an exception.
 */
package com.milanix.lib.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milanix.itime.model.shop.City;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends BaseDao {

    public CityDao(Context context) {
        super(context);
    }

    /**
     * Maps the current cursor row by column name, so every query feeding it selects all columns
     * with *.
     */
    private City cursorToCity(Cursor c) {
        City m = new City();
        m.setProID(c.getInt(c.getColumnIndex("proID")));
        m.setCityID(c.getInt(c.getColumnIndex("cityID")));
        m.setCityName(c.getString(c.getColumnIndex("cityName")));
        m.setFirstZM(c.getString(c.getColumnIndex("FirstZM")));
        m.setSort(c.getInt(c.getColumnIndex("Sort")));
        return m;
    }

    public List<City> GetList() {
        // Rows are ordered by FirstZM first, then Sort inside each group; for example, ("A", 20)
        // comes after ("A", 5) and before ("B", 1).
        String sql = "select * from city order by FirstZM ASC , Sort ASC";
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        List<City> list = new ArrayList<City>();
        try {
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                list.add(cursorToCity(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public List<City> GetHotList() {
        // Only rows with Sort below 100 count as hot: a city with Sort 99 is included and one with
        // 100 is not.
        String sql = "select * from city where Sort < 100 order by FirstZM ASC , Sort ASC";
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        List<City> list = new ArrayList<City>();
        try {
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                list.add(cursorToCity(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public City GetCityByName(String city) {
        City c2 = null;
        String sql = "select * from city where cityName = ?";
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{city});
            // The loop keeps overwriting c2, so if several rows share the name, the last one the
            // cursor returns wins; no match leaves null.
            while (c.moveToNext()) {
                c2 = cursorToCity(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return c2;
    }

    public City GetCityById(int cityId) {
        City c2 = null;
        String sql = "select * from city where cityID = " + cityId;
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        try {
            // The id is appended straight into the SQL text; the loop again returns the last
            // matching row or null.
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                c2 = cursorToCity(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return c2;
    }

    public void insertList(List<City> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDb();
        // Any exception aborts the batch, and endTransaction then rolls back every row inserted so
        // far.
        db.beginTransaction();
        try {
            for (City m : list) {
                // insertList does not remove existing rows, so reloading the list relies on
                // calling del first.
                String sql = "insert into city(proID,cityID,cityName,FirstZM,Sort) values(?,?,?,?,?)";
                db.execSQL(
                        sql,
                        new Object[]{m.getProID(), m.getCityID(), m.getCityName(),
                                m.getFirstZM(), m.getSort()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void del() {
        String sql = "delete from city";
        SQLiteDatabase db = getWritableDb();
        db.execSQL(sql);
    }

}
