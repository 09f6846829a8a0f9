/*
 * Names the two message sources, decoder and host, by their byte codes.
 */
package com.ellevio.lib.dev.barcode.motorola;

public enum MotorolaMsgSrc {

    Decoder(0x00),
    Host(0x04);

    private byte code;

    MotorolaMsgSrc(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return this.code;
    }

    /**
     * Only Host (0x04) is matched in the loop; 0x00 and every other byte fall back to Decoder.
     */
    public static MotorolaMsgSrc fromCode(byte code) {
        MotorolaMsgSrc[] values = MotorolaMsgSrc.values();
        for (int i = 1; i < values.length; i++) {
            if (values[i].getCode() == code) {
                return values[i];
            }
        }
        return MotorolaMsgSrc.Decoder;
    }

}
