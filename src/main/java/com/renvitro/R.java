package com.renvitro;

public final class R {
  private R() {}
}
