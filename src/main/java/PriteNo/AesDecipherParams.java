package PriteNo;

/** The blob client's AES decryptor (key, iv, chain mode, padding mode): AesDecryptTransform. */
class AesDecipherParams extends AesDecryptTransform { AesDecipherParams(byte[] k, byte[] iv, int mode, int padding) { super(k, iv, mode, padding); } }
