// Stand-in for LitePal (org.litepal, not served by any registry): opens the SQLite database that
// assets/litepal.xml describes (dbname, version, mapped classes) and creates one table per class.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {
    private static SQLiteOpenHelper helper;

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            Context context = LitePalApplication.getContext();
            String dbName = "litepal";
            int version = 1;
            final List<String> classes = new ArrayList<String>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        if (e != XmlPullParser.START_TAG) continue;
                        String tag = parser.getName();
                        if ("dbname".equals(tag)) dbName = parser.getAttributeValue(null, "value");
                        else if ("version".equals(tag)) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        else if ("mapping".equals(tag)) classes.add(parser.getAttributeValue(null, "class"));
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml could not be read", e);
            }
            if (!dbName.endsWith(".db")) dbName += ".db";
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, classes);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // When the version goes up, LitePal changes existing tables to match the
                    // mapped classes. This stub only runs CREATE TABLE IF NOT EXISTS, so a field
                    // added to a model whose table already exists gets no column.
                    createTables(db, classes);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String name : classes) {
            try {
                db.execSQL(DataSupport.createTableSql(Class.forName(name)));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
