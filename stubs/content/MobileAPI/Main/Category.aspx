<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <catId>c0d1e2f3-0101</catId>
    <format>list</format>
    <name>City Walks</name>
    <info>Walking routes</info>
    <image>http://203.0.113.10/MobileAPI/images/cat_travel.png</image>
  </item>
  <item>
    <catId>c0d1e2f3-0102</catId>
    <format>list</format>
    <name>Hiking</name>
    <info>Trails and peaks</info>
    <image>http://203.0.113.10/MobileAPI/images/cat_travel.png</image>
  </item>
</items>
