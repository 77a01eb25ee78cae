create table mfixmenu (menuid integer primary key, groupname text, menuname text, menutype text, datacount integer, data1 text, data2 text, data3 text, data4 text, data5 text, data6 text, spansize integer);
create table mmapel (mid text, mname text, mtingkat integer);
.import --csv --skip 1 src/main/sql/mfixmenu.csv mfixmenu
.import --csv --skip 1 src/main/sql/mmapel.csv mmapel
