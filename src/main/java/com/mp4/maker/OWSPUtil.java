/*
 * Static byte helpers: little-endian decoding from packets, little- and big-endian encoding of
 * integers, and scanning for four-byte 00 00 00 01 start codes, which MP4Thread uses to find and
 * measure NAL units.
 */
package com.mp4.maker;

public class OWSPUtil {

	/**
	 * Reads b[0..3] as little-endian: the loop shifts in b[3] first, so {1,0,0,0} gives 1.
	 */
	public static int ByteArrayToint(byte[] b) {
		/* 4 bytes */
		int res = 0;
		for (int i = 3; i >= 0; i--) {
			res <<= 8;
			int temp = b[i] & 0xff;
			res |= temp;
		}
		return res;
	}

	/**
	 * Little-endian from iInc over count bytes, so {0x34, 0x12} gives 0x1234; the sum is narrowed
	 * to a short.
	 */
	public static short decodeShort(byte[] acPack, int iInc, int count) {
		short s = 0;
		int m = 0;
		for (int j = iInc; j < (count + iInc); j++) {
			int temp = acPack[j] & 0xff;
			temp <<= m * 8;
			m++;
			s += temp;
		}
		return s;
	}

	public static int decodeInt(byte[] acPack, int iInc, int count) {
		int s = 0;
		int m = 0;
		for (int j = iInc; j < (count + iInc); j++) {
			int temp = acPack[j] & 0xff;
			temp <<= m * 8;
			m++;
			s += temp;
		}
		return s;
	}

	public static byte[] decodeArray(byte[] acPack, int iInc, int count) {
		byte[] array = new byte[count];
		int k = 0;
		for (int j = iInc; j < (count + iInc); j++) {
			array[k] = acPack[j];
			k++;
		}
		return array;
	}

	public static byte[] LittleEndian(short value) {
		byte trans[] = {
				(byte) (value & 0x00ff),
				(byte) ((value & 0xff00) >> 8)
		};
		return trans;
	}

	public static byte[] LittleEndian(int value) {
		byte trans[] = {
				(byte) (value & 0x000000ff),
				(byte) ((value & 0x0000ff00) >> 8),
				(byte) ((value & 0x00ff0000) >> 16),
				(byte) ((value & 0xff000000) >> 24)
		};
		return trans;
	}

	/**
	 * Most significant byte first, the order MP4Thread writes as NAL length prefixes: 10 becomes
	 * 00 00 00 0A.
	 */
	public static byte[] BigEndian(int i) {
		byte[] bytes = new byte[4];
		bytes[3] = (byte) (0xff & i);
		bytes[2] = (byte) ((0xff00 & i) >> 8);
		bytes[1] = (byte) ((0xff0000 & i) >> 16);
		bytes[0] = (byte) ((0xff000000 & i) >> 24);
		return bytes;
	}



	  /**
	   * aInc is the NAL header index; searching starts 4 bytes past it, and the result is the
	   * distance to the next start code, or to the end of the array when none is found.
	   */
	  public static int getNalLen(byte[] aPack, int aInc)
	  {
		int 	nInc = aInc + 4;
	    int		len = 0;
	    byte mFlag = 0;
	    while (nInc + 4 <= aPack.length)
	    {
	    	byte b0=aPack[nInc];
	    	byte b1=aPack[nInc+1];
	    	byte b2=aPack[nInc +2];
	    	byte b3=aPack[nInc+3];
	      if (b0 == mFlag && b1 == mFlag && b2 == mFlag && b3 == 1)
	      {
	    	len = nInc - aInc;
	        break;
	      }

	      nInc++;
	    }
	    if(len == 0){
	    	len = aPack.length - aInc;
	    }
	    return len;
	  }
	  /**
	   * Returns the index of the first start code, or the array length if there is none.
	   */
	  public static int getFirstNalu(byte[] aPack)
	  {
		int 	nInc = 0;
	    int		len = 0;
	    byte mFlag = 0;
	    boolean isFind=false;
	    while (nInc + 4 <= aPack.length)
	    {
	    	byte b0=aPack[nInc];
	    	byte b1=aPack[nInc+1];
	    	byte b2=aPack[nInc +2];
	    	byte b3=aPack[nInc+3];
	      if (b0 == mFlag && b1 == mFlag && b2 == mFlag && b3 == 1)
	      {
	    	len = nInc;
	    	isFind=true;
	        break;
	      }
	      nInc++;
	    }
	    // isFind tells a start code found at index 0 apart from no start code, since both leave
	    // len at 0.
	    if(len == 0&&!isFind){
	    	len = aPack.length;
	    }
	    return len;
	  }


}
