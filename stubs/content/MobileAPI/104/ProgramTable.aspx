<?xml version="1.0" encoding="utf-8"?>
<items>
  <item playing="false">
    <title>Morning Markets</title>
    <time_from>06:00</time_from>
    <info>Opening prices and the day ahead</info>
  </item>
  <item playing="true">
    <title>Money Talk</title>
    <time_from>09:00</time_from>
    <info>Calls from listeners on their portfolios</info>
  </item>
  <item playing="false">
    <title>Lunch Briefing</title>
    <time_from>12:00</time_from>
    <info>The morning's business news</info>
  </item>
  <item playing="false">
    <title>Closing Bell</title>
    <time_from>18:00</time_from>
    <info>How the markets ended the day</info>
  </item>
</items>
