/*
 * Turns a numeric MAC firmware error code into a readable symbolic name through one static lookup
 * that keeps no state and needs no setup or call order. Codes are grouped by their high byte:
 * 0x00xx for general command and init errors, 0x01xx for host interface, 0x02xx for protocol,
 * 0x03xx for RF, 0x04xx for I/O and configuration memory, 0x06xx and 0x07xx for two small groups.
 * Any value without a matching case comes back as an eight-digit uppercase hex string, so the
 * method never returns null and never throws for any int input.
 */
package com.ellevio.lib.dev.rfid.protocol.type;

import java.util.Locale;

/**
 * Has only a static method and no fields, so an instance would carry nothing; callers use the
 * class name directly.
 */
public class MacError {

    // Maps a MAC firmware error code to its symbolic name; unknown codes are returned as 8-digit hex.
    public static String toErrorName(int error) {
        // The switch compares the whole int exactly, with no masking of upper bits. A value such
        // as 0x00010001 therefore does not match case 0x0001 and falls through to the hex fallback
        // as "00010001"; negative inputs behave the same way.
        switch (error) {
            // Zero is the only success value and gets a name like the errors, so a caller can pass
            // any status through this method without checking for success first.
            case 0x0000:
                return "MACERR_SUCCESS";
            // The first group runs from 0x0001 to 0x0031, but there is no case for 0x000E, so that
            // code takes the fallback and returns "0000000E" instead of a name.
            case 0x0001:
                return "CSM_ERR_UNKNOWNCMD";
            case 0x0002:
                return "CSM_ERR_PREEXECPROC";
            case 0x0003:
                return "CSM_ERR_POSTEXECPROC";
            case 0x0004:
                return "CSM_ERR_BADENGTST1SUBCMD";
            case 0x0005:
                return "CSM_ERR_MBPRDADDR";
            case 0x0006:
                return "CSM_ERR_MBPWRADDR";
            case 0x0007:
                return "CSM_ERR_SUBSYSINIT_CPU";
            case 0x0008:
                return "CSM_ERR_SUBSYSINIT_DBG";
            case 0x0009:
                return "CSM_ERR_SUBSYSINIT_CSM";
            case 0x000A:
                return "CSM_ERR_SUBSYSINIT_OEMCFG";
            case 0x000B:
                return "CSM_ERR_SUBSYSINIT_HOSTIF";
            case 0x000C:
                return "CSM_ERR_SUBSYSINIT_TILIF";
            case 0x000D:
                return "CSM_ERR_SUBSYSINIT_BIST";
            case 0x000F:
                return "CSM_ERR_SUBSYSINIT_GPIO";
            case 0x0010:
                return "CSM_ERR_SUBSYSINIT_RFTC";
            case 0x0011:
                return "CSM_ERR_SUBSYSINIT_PROT";
            case 0x0012:
                return "CSM_ERR_PROTSCHED_UNKST";
            case 0x0013:
                return "CSM_ERR_PROTSCHED_AMBANT";
            case 0x0014:
                return "CSM_ERR_PROTSCHED_NODESC";
            case 0x0015:
                return "CSM_ERR_PROTSCHED_PORTDEF";
            case 0x0016:
                return "CSM_ERR_PROTSCHED_NOFRQCH";
            case 0x0017:
                return "CSM_ERR_PROTSCHED_BADREGION";
            case 0x0018:
                return "CSM_ERR_PROTSCHED_BADFTIME";
            case 0x0019:
                return "CSM_ERR_PROTSCHED_FTUNETO";
            case 0x001A:
                return "CSM_ERR_SUBSYSINIT_OEMHWOPTS";
            case 0x001B:
                return "CSM_ERR_SUBSYSINIT_NVMEMUPD";
            case 0x001C:
                return "CSM_ERR_BAD_RESET_KEY";
            case 0x001D:
                return "CSM_ERR_DEV_RESET_FAILED";
            case 0x001E:
                return "CSM_ERR_NVMEMUPD_ABORT_MACERRNO";
            case 0x001F:
                return "CSM_ERR_NVMEMUPD_INT_MEMBNDS";

            // This continues the same 0x00xx group with no gap from 0x001F onward, up to 0x0031;
            // 0x0032 and above in this range are unnamed and go to the fallback.
            case 0x0020:
                return "CSM_ERR_NVMEMUPD_ENTRYKEY";
            case 0x0021:
                return "CSM_ERR_NVMEMUPD_NVFLUSH";
            case 0x0022:
                return "CSM_ERR_NVMEMUPD_WRVERFAIL";
            case 0x0023:
                return "CSM_ERR_INVAL_START_CHAN";
            case 0x0024:
                return "CSM_ERR_PROTSCHED_UNK_ALGO";
            case 0x0025:
                return "CSM_ERR_INVAL_PWRMODE";
            case 0x0026:
                return "CSM_ERR_PWRMODE_CORRUPT";
            case 0x0027:
                return "CSM_ERR_NVMEMUPD_TXFAIL";
            case 0x0028:
                return "CSM_ERR_NVMEMUPD_UPD_BOUNDS";
            case 0x0029:
                return "CSM_ERR_NVMEMUPD_UNKNOWN";
            case 0x002A:
                return "CSM_ERR_NVMEMUPD_RXTO";
            case 0x002B:
                return "CSM_ERR_GPIO_NOTAVAIL";
            case 0x002C:
                return "CSM_ERR_ANT_NOTAVAIL";
            case 0x002D:
                return "CSM_ERR_CMDNOTAVAILABLE";
            case 0x002E:
                return "CSM_ERR_NOCORDICDEF";
            case 0x002F:
                return "CSM_ERR_SUBSYSINIT_DEBUG";
            case 0x0030:
                return "CSM_ERR_SUBSYSINIT_TRACE";
            case 0x0031:
                return "CSM_ERR_BUILD_TARGET_DEVICE_MISMATCH";

            // The host interface group starts at 0x0101, so 0x0100 has no case and returns
            // "00000100". The RESERVED_ entries here still return a name, with the code built into
            // the text, which sets them apart from codes that get no case at all.
            case 0x0101:
                return "RESERVED_0x0101";
            case 0x0102:
                return "HOSTIF_ERR_USBDESC";
            case 0x0103:
                return "HOSTIF_ERR_USBDESCIDX";
            case 0x0104:
                return "HOSTIF_ERR_USBTXEP0";
            case 0x0105:
                return "RESERVED_0x0105";
            case 0x0106:
                return "HOSTIF_ERR_USBRXBUFFSZ";
            case 0x0107:
                return "HOSTIF_ERR_RXUNKNOWN";
            case 0x0108:
                return "HOSTIF_ERR_TXUNKNOWN";
            case 0x0109:
                return "HOSTIF_ERR_BADIFSTATE";
            case 0x010A:
                return "RESERVED_0x010A";
            case 0x010B:
                return "HOSTIF_ERR_REGADDR";
            case 0x010C:
                return "RESERVED_0x010C";
            case 0x010D:
                return "HOSTIF_ERR_STRDESCINIT";
            case 0x010E:
                return "HOSTIF_ERR_SELECTORBNDS";
            case 0x010F:
                return "RESERVED_0x010F";

            // The host interface group goes on without a gap up to 0x011D; anything from 0x011E to
            // 0x01FF formats as hex.
            case 0x0110:
                return "HOSTIF_ERR_PKTALIGN";
            case 0x0111:
                return "HOSTIF_ERR_BADRAWMODE";
            case 0x0112:
                return "HOSTIF_ERR_UNKLNKSTATE";
            case 0x0113:
                return "HOSTIF_ERR_UNKUSBSETUP";
            case 0x0114:
                return "HOSTIF_ERR_UARTRXBUFFSZ";
            case 0x0115:
                return "HOSTIF_ERR_RAWMODECTL";
            case 0x0116:
                return "HOSTIF_ERR_UNKHOSTIF";
            case 0x0117:
                return "HOSTIF_ERR_UNKREGSTD";
            case 0x0118:
                return "HOSTIF_ERR_DEBUGID";
            case 0x0119:
                return "HOSTIF_ERR_DEBUGOVERFLOW";
            case 0x011A:
                return "HOSTIF_ERR_REGREADONLY";
            case 0x011B:
                return "HOSTIF_ERR_REGWRITEONLY";
            case 0x011C:
                return "HOSTIF_ERR_BADREGIONINITVALUES";
            case 0x011D:
                return "HOSTIF_ERR_INVALIDENGTSTARG";

            // The 0x02xx group has a single entry, so every other 0x02xx value, for example
            // 0x0201, returns its eight-digit hex form.
            case 0x0200:
                return "PROTOCOL_ERR_TRUNCATION_UNSUPPORTED";

            // The RF group starts exactly at 0x0300 and each value up to 0x0332 has a case; a new
            // RF code added by the firmware will show as hex until a case is added here.
            case 0x0300:
                return "RFTC_ERR_BADFRQCHAN";
            case 0x0301:
                return "RFTC_ERR_BADHOPMODE";
            case 0x0302:
                return "RFTC_ERR_PLLFAILEDTOLOCK";
            case 0x0303:
                return "RFTC_ERR_XCVRADC_TIMEDOUT";
            case 0x0304:
                return "RFTC_ERR_FILTTUNE_TIMEOUT";
            case 0x0305:
                return "RFTC_ERR_AMBIENTTEMPTOOHOT";
            case 0x0306:
                return "RFTC_ERR_XCVRTEMPTOOHOT";
            case 0x0307:
                return "RFTC_ERR_PATEMPTOOHOT";
            case 0x0308:
                return "RFTC_ERR_PADELTATEMPTOOBIG";
            case 0x0309:
                return "RFTC_ERR_REVPWRLEVTOOHIGH";
            case 0x030A:
                return "RFTC_ERR_BADIFLNAGAIN";
            case 0x030B:
                return "RFTC_ERR_TXRF_BIT_FAILED";
            case 0x030C:
                return "RFTC_ERR_TXRF_BYTE_FAILED";
            case 0x030D:
                return "RFTC_ERR_TXRF_EOT_FAILED";
            case 0x030E:
                return "RFTC_ERR_TXRF_PREAM_FAILED";
            case 0x030F:
                return "RFTC_ERR_TXRF_FSYNC_FAILED";

            case 0x0310:
                return "RFTC_ERR_RXRF_ISR_TIMEOUT";
            case 0x0311:
                return "RFTC_ERR_INVALIDLINKPARMS";
            case 0x0312:
                return "RFTC_ERR_RXRF_INTERPKTTIMEOUT";
            case 0x0313:
                return "RFTC_ERR_NO_LINKPROFHDR";
            case 0x0314:
                return "RFTC_ERR_PROFILE_INVALID";
            case 0x0315:
                return "RFTC_ERR_DBMVALOUTOFRANGE";
            case 0x0316:
                return "RFTC_ERR_FWDPWRLEVTOOHIGH";
            case 0x0317:
                return "RFTC_ERR_NO_GROSSPWRENTRY";
            case 0x0318:
                return "RFTC_ERR_TARGETPWRTOOHIGH";
            case 0x0319:
                return "RESERVED_0x0318";
            case 0x031A:
                return "RFTC_ERR_ANTENNADISCONNECTED";
            case 0x031B:
                return "RFTC_ERR_UNREC_HWOPTFORMAT";
            case 0x031C:
                return "RFTC_ERR_HWOPT_BADFWDPWROPT";
            case 0x031D:
                return "RFTC_ERR_HWOPT_BADREVPWROPT";
            case 0x031E:
                return "RFTC_ERR_HWOPT_BADDRMFILTOPT";
            case 0x031F:
                return "RFTC_ERR_HWOPT_BADAMBTEMPOPT";

            // Adding a case here needs a new constant; the switch will not compile if two case
            // labels share a value, so duplicate codes are caught at build time.
            case 0x0320:
                return "RFTC_ERR_HWOPT_BADPATEMPOPT";
            case 0x0321:
                return "RFTC_ERR_HWOPT_BADXCVRTEMPOPT";
            case 0x0322:
                return "RFTC_ERR_HWOPT_BADANTSENSOPT";
            case 0x0323:
                return "RFTC_ERR_BADIFLNAAGCRANGE";
            case 0x0324:
                return "RFTC_ERR_LPROFBADSELECTOR";
            case 0x0325:
                return "RFTC_ERR_BADXCVRADDR";
            case 0x0326:
                return "RFTC_ERR_XCVRADDRNOTINLIST";
            case 0x0327:
                return "RFTC_ERR_BAD_RFLNA_GAIN_REQ";
            case 0x0328:
                return "RFTC_ERR_BAD_IFLNA_GAIN_REQ";
            case 0x0329:
                return "RFTC_ERR_BAD_AGCMIX_GAIN_REQ";
            case 0x032A:
                return "RFTC_ERR_HWOPT_BADFWDPWRCOMPOPT";
            case 0x032B:
                return "RFTC_ERR_INVALID_PLL_DIVIDER_VALUE";
            case 0x032C:
                return "RFTC_ERR_SJC_EXTERNALLOTOOLOW";
            case 0x032D:
                return "RFTC_ERR_SJC_EXTERNALLONOTSELECTED";
            case 0x032E:
                return "RFTC_ERR_BADLOSOURCE";
            case 0x032F:
                return "RFTC_ERR_GENERALRANDOMDATA";

            case 0x0330:
                return "RFTC_ERR_XVCR_HEALTH_CHECK_FAIL";
            case 0x0331:
                return "RFTC_ERR_INVALID_OEM_PROFILE_HEADER";
            case 0x0332:
                return "RFTC_ERR_AUTO_READ_RX_FIFO";

            // The I/O group starts at 0x0401, so 0x0400 is not named. No cases exist for 0x05xx,
            // so a value such as 0x0501 also returns hex.
            case 0x0401:
                return "IO_INVAL_RDMASK";
            case 0x0402:
                return "IO_INVAL_WRMASK";
            case 0x0403:
                return "IO_INVAL_PTR_RAM";
            case 0x0404:
                return "IO_INVAL_PTR_NV";
            case 0x0405:
                return "IO_INVAL_PTR_NV_ALIGN";
            case 0x0406:
                return "IO_NV_LOCK_ERR";
            case 0x0407:
                return "IO_NV_PROG_ERR";
            case 0x0408:
                return "IO_OEMCFG_ADDR_BOUNDS";
            case 0x0409:
                return "IO_OEMCFG_NV_BOUNDS";
            case 0x040A:
                return "IO_OEMCFG_FMT_KEY";
            case 0x040B:
                return "IO_OEMCFG_FLUSH";
            case 0x040C:
                return "IO_OEMCFG_FORMAT";
            case 0x040D:
                return "IO_INVAL_IORSVD";

            // Only three 0x06xx codes are named; 0x0600 and anything above 0x0603 fall through.
            case 0x0601:
                return "TILDENIF_ERR_ADDRMISMAT";
            case 0x0602:
                return "TILDENIF_ERR_RDFAILSAFE";
            case 0x0603:
                return "TILDENIF_ERR_INVALPWRST";

            // The last group has two entries; the switch ends after them, and any value not
            // matched above reaches the fallback return below.
            case 0x0701:
                return "BIST_ERR_RF_IO_REG_CHK";
            case 0x0702:
                return "BIST_ERR_RF_REG_BITS";

        }

        // Locale.US keeps the output the same whatever the default locale is. %08X pads with zeros
        // to eight uppercase hex digits with no 0x prefix, so 0x0800 gives "00000800". For a
        // negative int, %X prints the two's complement bits, so -1 gives "FFFFFFFF" and not a
        // minus sign. Because every name contains an underscore and this string does not, a caller
        // can tell named and unnamed codes apart.
        return String.format(Locale.US, "%08X", error);
    }
}
