package com.wolfram.jlink;

/**
 * Stand-in for J/Link's Expr, a Mathematica expression; anl.jlink only names the type.
 */
public class Expr {
}
