<?xml version="1.0" encoding="utf-8"?>
<items>
  <item playing="false">
    <title>Wake Up Hits</title>
    <time_from>07:00</time_from>
    <info>Music to start the day</info>
  </item>
  <item playing="true">
    <title>Request Hour</title>
    <time_from>10:00</time_from>
    <info>Your songs, your dedications</info>
  </item>
  <item playing="false">
    <title>Drive Time</title>
    <time_from>15:00</time_from>
    <info>Hits for the road home</info>
  </item>
  <item playing="false">
    <title>Night Grooves</title>
    <time_from>22:00</time_from>
    <info>Soft music till late</info>
  </item>
</items>
