package xtc.lang.cpp;

/**
 * Stand-in for the xtc library's CTag: the kinds of C tokens that the SuperC stand-in makes.
 */
public enum CTag {
  IDENTIFIER, CONSTANT, KEYWORD, PUNCTUATOR
}
