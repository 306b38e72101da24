CREATE TABLE chat(chatId integer PRIMARY KEY autoincrement,ownerId integer,otherid integer,chat varchar(100),state integer,type integer,sendtime varchar(32),chattime varchar(32),localpath varchar(100),upsucc integer,pkId integer DEFAULT 0,pkState integer DEFAULT 0);
CREATE TABLE chatuser(id integer PRIMARY KEY autoincrement,uid integer,ownerId integer,jid varchar(50),nickName varchar(32),headUrl varchar(100),sex integer,age integer,isTop integer,updateTime long);
CREATE TABLE face(id integer PRIMARY KEY,pid integer,name varchar(10),coverPath varchar(100),imgPath varchar(100),sort integer);
CREATE TABLE city(proID integer,cityID integer,cityName varchar(20),FirstZM varchar(4),Sort integer);
CREATE TABLE person(id integer PRIMARY KEY,userId integer,userName varchar(20),userHead varchar(100),userSex integer,goodsName varchar(50),supperNum integer,tags varchar(100));
