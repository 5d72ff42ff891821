package net.solvalia.libbaidumapcompoment;

public final class R {}
