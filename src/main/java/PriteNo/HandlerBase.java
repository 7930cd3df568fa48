package PriteNo;

/** The root of HandlerAdapter; no members are used. */
class HandlerBase {}
