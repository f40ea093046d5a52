<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <DateTime>2026-12-15 11:30</DateTime>
    <Value>19,482.17</Value>
    <Change>-132.45</Change>
    <PctChange>-0.68%</PctChange>
    <Open>19,601.30</Open>
    <High>19,640.02</High>
    <Low>19,455.80</Low>
  </item>
</items>
