<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <newsId>rr-6001</newsId>
    <date>2026-12-15</date>
    <stockcode>0005</stockcode>
    <target>Target 72.00</target>
    <stock>Harbour Bank (0005)</stock>
    <suggested>Buy</suggested>
    <content>Loan growth and fee income support a higher target; we rate the shares a buy.</content>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/report_1.png</image>
    </images>
    <addon>http://www.station.example/research/rr-6001</addon>
  </item>
  <item>
    <newsId>rr-6002</newsId>
    <date>2026-12-14</date>
    <stockcode>0700</stockcode>
    <target>Target 410.00</target>
    <stock>Pearl Internet (0700)</stock>
    <suggested>Hold</suggested>
    <content>Games revenue is steady, but the shares already price in the recovery.</content>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/report_2.png</image>
    </images>
    <addon></addon>
  </item>
</items>
