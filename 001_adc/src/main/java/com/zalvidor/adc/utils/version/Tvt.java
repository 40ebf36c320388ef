/*
 * Version type letters, selected by a version string's first character.
 */
package com.zalvidor.adc.utils.version;

public enum Tvt {
  A,
  B,
  C,
  D,
  R,
  S,
  U,
  I,
}
