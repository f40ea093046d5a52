<?xml version="1.0" encoding="utf-8"?>
<items>
  <item playing="false">
    <title>Studio Live</title>
    <time_from>08:00</time_from>
    <info>Our morning show on camera</info>
  </item>
  <item playing="true">
    <title>Lunch Live</title>
    <time_from>12:00</time_from>
    <info>The midday show on camera</info>
  </item>
  <item playing="false">
    <title>Evening Live</title>
    <time_from>19:00</time_from>
    <info>Guests in the studio</info>
  </item>
</items>
