package com.welvavex.ftdi.j2xx;

/**
 * Converts between requested baud rates and the divisor pair an FTDI chip takes: divisors[0]
 * carries a 14-bit integer divisor plus a 2-bit fraction code in bits 14-15, divisors[1] carries
 * an extra sub-divisor flag.
 */
final class FT_BaudRate
{
    /**
     * Returns 1 when the encoded divisor is usable as is, 0 when the remainder rounds up to the
     * next integer (the caller must add 1), and -1 when baudRate is 0 or the divisor needs more
     * than 14 bits.
     */
    private static byte encodeDivisor(int baudRate, /* INOUT */ int[] divisors, boolean highSpeedClock)
    {
        int divisor = 3000000, reminder = 0;
        byte retCode = 1;

        // Return an error if baudRate is 0.
        if (baudRate == 0)
            return ((byte) -1);

        // Compute the divisor.
        divisor /= baudRate;

        // Make sure the divisor doesn't use more than 14 bits.
        if ((divisor & 0xc000) > 0)
            return ((byte) -1);

        // Both slots are reset here, so stale values in the caller's array never leak into the
        // result.
        divisors[0] = divisor;
        divisors[1] = 0;

        // A divisor of 1 with a small remainder is encoded as 0.
        if (divisors[0] == 1)
        {
            // Remainder as a whole percent of baudRate; e.g. 3000000 / 115200 gives divisor 26 and
            // (3000000 % 115200) * 100 / 115200 = 4, so no fraction bits are set.
            reminder = ((3000000 % baudRate) * 100) / baudRate;
            if (reminder <= 3)
                divisors[0] = 0;
        }

        // Skipped when the divisor was forced to 0 above, which decodes straight to the full
        // 3000000 clock.
        if (divisors[0] != 0)
        {
            reminder = ((3000000 % baudRate) * 100) / baudRate;

            // With the high-speed clock, eighth steps are available; steps of 3/8, 5/8, 3/4 and
            // 7/8 also set divisors[1].
            if (highSpeedClock)
            {
                if (reminder <= 6)
                {
                    // rounding to integer, no fraction
                }
                else if (reminder <= 18)
                {
                    // rounding to (1 / 8)
                    divisors[0] |= 0xC000; // 1 / 8
                }
                else if (reminder <= 31)
                {
                    // rounding towards 1/4
                    divisors[0] |= 0x8000; // 1 / 4
                }
                else if (reminder <= 43)
                {
                    // rounding towards 3/8
                    divisors[1] = 1; // 3 / 8
                }
                else if (reminder <= 56)
                {
                    // rounding towards 1/2
                    divisors[0] |= 0x4000; // 1 / 2
                }
                else if (reminder <= 68)
                {
                    // rounding towards 5/8
                    divisors[0] |= 0x4000;
                    divisors[1] = 1; // 5 / 8
                }
                else if (reminder <= 81)
                {
                    // rounding towards 3/4
                    divisors[0] |= 0x8000;
                    divisors[1] = 1; // 3 / 4
                }
                else if (reminder <= 93)
                {
                    // rounding towards 7/8
                    divisors[0] |= 0xC000;
                    divisors[1] = 1; // 7 / 8
                }
                else
                {
                    // rounding to next integer
                    retCode = 0;
                }
            }
            else
            {
                // Without the high-speed clock only 0, 1/8, 1/4 and 1/2 can be encoded, so the
                // bands are wider.
                if (reminder <= 6)
                {
                    // rounding to integer
                }
                else if (reminder <= 18)
                {
                    // rounding to (1 / 8)
                    divisors[0] |= 0xC000; // 1 / 8
                }
                else if (reminder <= 37)
                {
                    // rounding towards 1/4
                    divisors[0] |= 0x8000; // 1 / 4
                }
                else if (reminder <= 75)
                {
                    // rounding towards 1/2
                    divisors[0] |= 0x4000; // 1 / 2
                }
                else
                {
                    // rounding to next integer
                    retCode = 0;
                }
            }
        }

        // A result of 0 leaves only the integer part plus any fraction bits; the caller has to
        // mask and increment it.
        if (retCode == 0)
            return ((byte) 0);

        return ((byte) 1);
    }

    /**
     * @brief This function checks if the specified baud rate can be obtained or not.
     * @param baudRate value of the required baud rate
     * @param divisors array of two elements:
     * divisors[0] integer part of the divisor with the fractional bits
     * divisors[1] encoded sub-divisor flag
     * @return 1 if the baud rate can be obtained within 3%, 0 if not, -1 on error
     */
    static byte checkBaudRate(int baudRate, /* INOUT */ int[] divisors, boolean highSpeedClock)
    {
        // divisors is filled in place and read back below, so callers see the final encoding
        // through the same array.
        byte encodeResult = encodeDivisor(baudRate, divisors, highSpeedClock);

        if (encodeResult == (byte) -1)
            return ((byte) -1);

        // Rounding up: drop the fraction bits and move to the next integer divisor, e.g. 25 |
        // 0x4000 becomes 26.
        if (encodeResult == 0)
            divisors[0] = (divisors[0] & 0x3fff) + 1;

        // Update what we got.
        int actualBaudRate = decodeBaudRate(divisors[0], divisors[1], highSpeedClock);
        int deltaBaudRatePercent;
        int moduloREST;
        
        // The error is measured against whichever rate is smaller, so the percentage never falls
        // below zero.
        if (baudRate > actualBaudRate)
        {
            // Integer percentage over 100; e.g. 115200 requested and 111111 obtained gives 103 -
            // 100 = 3.
            deltaBaudRatePercent = (baudRate * 100) / actualBaudRate - 100;
            // Nonzero when the percentage was truncated, so an error of exactly 3 counts only when
            // the division leaves no rest.
            moduloREST = ((baudRate % actualBaudRate) * 100) % actualBaudRate;
        }
        else
        {
            deltaBaudRatePercent = (actualBaudRate * 100) / baudRate - 100;
            moduloREST = ((actualBaudRate % baudRate) * 100) % baudRate;
        }

        // Check if we have >3% difference in baud rate.
        return (deltaBaudRatePercent < 3 || (deltaBaudRatePercent == 3 && moduloREST == 0)) ? ((byte) 1) : ((byte) 0);
    }

    /**
     * @brief This function checks if the specified baud rate can be obtained or not.
     * @param baudRate value of the required baud rate
     * @param divisors array of two elements:
     * divisors[0] integer part of the divisor with the fractional bits
     * divisors[1] encoded sub-divisor flags
     * @return 1 if the baud rate can be obtained within 3%, 0 if not, -1 on error
     */
    static byte checkBaudRate12M(int baudRate, /* INOUT */ int[] divisors)
    {
        // Same check as checkBaudRate, but for the 12 MHz clock, where divisors[1] always carries
        // 0x0002.
        byte encodeResult = encodeDivisor12M(baudRate, divisors);

        if (encodeResult == (byte) -1)
            return ((byte) -1);

        if (encodeResult == 0)
            divisors[0] = (divisors[0] & 0x3fff) + 1;

        // Update what we got.
        int actualBaudRate = decodeBaudRate12M(divisors[0], divisors[1]);
        int deltaBaudRatePercent;
        int moduloREST;
        
        if (baudRate > actualBaudRate)
        {
            deltaBaudRatePercent = (baudRate * 100) / actualBaudRate - 100;
            moduloREST = ((baudRate % actualBaudRate) * 100) % actualBaudRate;
        }
        else
        {
            deltaBaudRatePercent = (actualBaudRate * 100) / baudRate - 100;
            moduloREST = ((actualBaudRate % baudRate) * 100) % baudRate;
        }

        // Check if we have >3% difference in baud rate.
        return (deltaBaudRatePercent < 3 || (deltaBaudRatePercent == 3 && moduloREST == 0)) ? ((byte) 1) : ((byte) 0);
    }

    /**
     * @brief This function provides value baud rate from encoded divisors
     * @param divisor_word integer part of divisor with the fractional bits
     * @param divisor_word2 encoded sub-divisor flag
     * @return baud rate
     */
    private static int decodeBaudRate(int divisor_word, int divisor_word2, boolean highSpeedClock)
    {
        int baudRate;
        int clockRate = 3000000;

        // A divisor word of 0 stands for the full clock rate rather than a division by zero.
        if (divisor_word == 0)
        {
            baudRate = clockRate;
        }
        else
        {
            // Compute new baud rate.
            int divisor = divisor_word & 0x3fff;
            // The divisor is scaled by 100 so the fractions can be added as hundredths, e.g. 26
            // with the 1/2 code gives 2650 and 3000000 * 100 / 2650 = 113207.
            divisor *= 100;
            int fractionalDivisor = (divisor_word & 0xC000);

            if (highSpeedClock)
            {
                // A nonzero second word moves each fraction code to its upper-range value: 3/8,
                // 5/8, 3/4 or 7/8.
                if (divisor_word2 != 0)
                {
                    switch (fractionalDivisor)
                    {
                        case 0x0000:
                            divisor += 37;
                            break;
                        case 0x4000:
                            divisor += 62;
                            break;
                        case 0x8000:
                            divisor += 75;
                            break;
                        case 0xC000:
                            divisor += 87;
                            break;
                    }
                }
                else
                {
                    switch (fractionalDivisor)
                    {
                        case 0x0000:
                            // no fraction
                            break;
                        case 0x4000:
                            divisor += 50;
                            break;
                        case 0x8000:
                            divisor += 25;
                            break;
                        case 0xC000:
                            divisor += 12;
                            break;
                    }
                }
            }
            else
            {
                switch (fractionalDivisor)
                {
                    case 0x0000:
                        // no fraction
                        break;
                    case 0x4000:
                        divisor += 50;
                        break;
                    case 0x8000:
                        divisor += 25;
                        break;
                    case 0xC000:
                        divisor += 12;
                        break;
                }
            }

            // This branch is reached only when divisor_word is nonzero but its low 14 bits are all
            // zero.
            if (divisor != 0)
                baudRate = (clockRate * 100) / divisor;
            else
                baudRate = divisor;
        }

        return baudRate;
    }
    
    /**
     * Returns the same 1 / 0 / -1 codes as encodeDivisor. Rates within 3% of 12M or 8M return
     * early with the fixed divisors 0 or 1.
     */
    private static byte encodeDivisor12M(int baudRate, /* INOUT */ int[] divisors)
    {
        int divisor = 12000000, reminder = 0;
        byte retCode = 1;

        // Return an error if baudRate is 0.
        if (baudRate == 0)
            return ((byte) -1);

        // Compute the divisor.
        divisor /= baudRate;

        // Make sure the divisor doesn't use more than 14 bits.
        if ((divisor & 0xc000) > 0)
            return ((byte) -1);

        // Bit 1 of divisors[1] is always set on this path, so fraction flags further down are ORed
        // in rather than assigned.
        divisors[1] = 0x0002;
        
        // Rates within 3% of 12M and 8M get the fixed divisors 0 and 1.
        if (baudRate >= (12000000 * 97) / 100 && baudRate <= (12000000 * 103) / 100)
        {
            divisors[0] = 0;
            return (1);
        }
        else if (baudRate >= (8000000 * 97) / 100 && baudRate <= (8000000 * 103) / 100)
        {
            divisors[0] = 1;
            return (1);
        }
        else
        {
            divisors[0] = divisor;
            divisors[1] = 0x0002;
        }

        // A divisor of 1 with a small remainder is encoded as 0.
        if (divisors[0] == 1)
        {
            reminder = ((12000000 % baudRate) * 100) / baudRate;

            if (reminder <= 3)
                divisors[0] = 0;
        }

        if (divisors[0] != 0)
        {
            reminder = ((12000000 % baudRate) * 100) / baudRate;

            if (reminder <= 6)
            {
                // rounding to integer, no fraction
            }
            else if (reminder <= 18)
            {
                // rounding to (1 / 8)
                divisors[0] |= 0xC000; // 1 / 8
            }
            else if (reminder <= 31)
            {
                // rounding towards 1/4
                divisors[0] |= 0x8000; // 1 / 4
            }
            else if (reminder <= 43)
            {
                // rounding towards 3/8
                divisors[1] |= 1; // 3 / 8
            }
            else if (reminder <= 56)
            {
                // rounding towards 1/2
                divisors[0] |= 0x4000; // 1 / 2
            }
            else if (reminder <= 68)
            {
                // rounding towards 5/8
                divisors[0] |= 0x4000;
                // The ORs keep the 0x0002 bit; decodeBaudRate12M masks it out with 0xfffd before
                // testing for a fraction.
                divisors[1] |= 1; // 5 / 8
            }
            else if (reminder <= 81)
            {
                // rounding towards 3/4
                divisors[0] |= 0x8000;
                divisors[1] |= 1; // 3 / 4
            }
            else if (reminder <= 93)
            {
                // rounding towards 7/8
                divisors[0] |= 0xC000;
                divisors[1] |= 1; // 7 / 8
            }
            else
            {
                // rounding to next integer
                retCode = 0;
            }
        }

        if (retCode == 0)
            return ((byte) 0);

        return ((byte) 1);
    }

    /**
     * @brief This function provides value baud rate from encoded divisors
     * @param divisor_word integer part of divisor with the fractional bits
     * @param divisor_word2 encoded sub-divisor flags
     * @return baud rate
     */
    private static int decodeBaudRate12M(int divisor_word, int divisor_word2)
    {
        int baudRate;
        int clockRate = 12000000;

        // Divisor words 0 and 1 are reserved for 12M and 8M, matching the early returns in
        // encodeDivisor12M.
        if (divisor_word == 0)
        {
            baudRate = clockRate;
        }
        else if (divisor_word == 1)
        {
            baudRate = 12000000 - (12000000 / 3); // res = 8M
        }
        else
        {
            // Compute new baud rate.
            int divisor = divisor_word & 0x3fff;

            divisor *= 100;

            int fractionalDivisor = divisor_word & 0xC000;

            if ((divisor_word2 & 0xfffd) == 0)
            {
                switch (fractionalDivisor)
                {
                    case 0x0000:
                        // no fraction
                        break;
                    case 0x4000:
                        divisor += 50;
                        break;
                    case 0x8000:
                        divisor += 25;
                        break;
                    case 0xC000:
                        divisor += 12;
                        break;
                }
            }
            else
            {
                switch (fractionalDivisor)
                {
                    case 0x0000:
                        divisor += 37;
                        break;
                    case 0x4000:
                        divisor += 62;
                        break;
                    case 0x8000:
                        divisor += 75;
                        break;
                    case 0xC000:
                        divisor += 87;
                        break;
                }
            }
            
            // No zero check here: a word whose low 14 bits are 0 but that is neither 0 nor 1 would
            // divide by zero.
            baudRate = (12000000 * 100) / divisor;
        }

        return baudRate;
    }
}
