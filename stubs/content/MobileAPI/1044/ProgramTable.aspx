<?xml version="1.0" encoding="utf-8"?>
<items>
  <item playing="false">
    <title>Headline News</title>
    <time_from>06:00</time_from>
    <info>The day's top stories</info>
  </item>
  <item playing="true">
    <title>City Talk</title>
    <time_from>11:00</time_from>
    <info>Guests on the issues of the day</info>
  </item>
  <item playing="false">
    <title>Traffic and Weather</title>
    <time_from>16:00</time_from>
    <info>Roads, ferries and the forecast</info>
  </item>
  <item playing="false">
    <title>Evening Review</title>
    <time_from>20:00</time_from>
    <info>The day in review</info>
  </item>
</items>
