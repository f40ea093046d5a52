<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <expertId>ex-1</expertId>
    <expert>Raymond Lau</expert>
    <info>Chief strategist</info>
    <image>http://203.0.113.10/MobileAPI/images/cat_finance.png</image>
    <addon></addon>
  </item>
  <item>
    <expertId>ex-2</expertId>
    <expert>Grace Chan</expert>
    <info>Commodities analyst</info>
    <image>http://203.0.113.10/MobileAPI/images/cat_finance.png</image>
    <addon></addon>
  </item>
</items>
