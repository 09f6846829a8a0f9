/*
 * Holds one EPC mask-match setting made of a match type, pointer, length and mask text, which
 * start as MaskMatchingType.Match, 0, 0 and an empty mask.
 */
package com.ellevio.lib.dev.rfid.param;

import com.ellevio.lib.dev.rfid.type.MaskMatchingType;

import java.util.Locale;

/**
 * 
 * EPC 매칭 상태와 데이터 담는 클래스
 * 
 *
 */
public class EpcMatchParam {

	private MaskMatchingType matchType;

	private int pointer;
	
	private int length;

	private String mask;
	
	/**
	 * 생성자
	 */
	public EpcMatchParam() {
		
		matchType = MaskMatchingType.Match;
		
		pointer = 0;
		
		length = 0;
		
		mask = "";
	}

	/**
	 * Locale.US keeps the digit formatting fixed whatever the default locale is, and the mask
	 * prints inside brackets.
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "%s, %d, %d, [%s]", matchType, pointer, length, mask);
	}
	
	
}
