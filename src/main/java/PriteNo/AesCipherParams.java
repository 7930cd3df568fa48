package PriteNo;

/** The blob client's AES encryptor (key, iv, chain mode, padding mode): AesEncryptTransform. */
class AesCipherParams extends AesEncryptTransform { AesCipherParams(byte[] k, byte[] iv, int mode, int padding) { super(k, iv, mode, padding); } }
