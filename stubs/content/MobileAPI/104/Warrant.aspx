<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <cat>Warrant</cat>
    <newsId>w-2001</newsId>
    <date>2026-12-15</date>
    <title>Call warrants active on tech names</title>
    <desc>Turnover rose in calls on two internet stocks.</desc>
    <content>Call warrants on two large internet stocks took a third of turnover.</content>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/report_1.png</image>
      <image>http://203.0.113.10/MobileAPI/images/report_2.png</image>
    </images>
    <addon></addon>
  </item>
  <item>
    <cat>Warrant</cat>
    <newsId>w-2002</newsId>
    <date>2026-12-15</date>
    <title>Put warrants on the index</title>
    <desc>Puts gained as the index fell.</desc>
    <content>Index puts gained as the market slipped in the afternoon.</content>
    <images></images>
    <addon></addon>
  </item>
</items>
