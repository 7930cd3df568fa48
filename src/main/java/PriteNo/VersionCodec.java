package PriteNo;

/** A generic element of the buffer style (SequenceBase) under the name some structures use. */
class VersionCodec extends SequenceBase {}
