/*
 * Builds and parses chat packets made of a 9-byte header followed by up to 8183 body bytes, 8192
 * bytes in all. The header layout is: "IC" flag at offsets 0–1, command 2–3, version 4,
 * sub-version 5, body length 6–7, code 8. Senders append typed values with the write methods; each
 * advances m_packageBodyLen and skips the value if it would overflow the body. endWrite then joins
 * header and body into m_packetData. Receivers call setPackageData with raw bytes, which splits
 * off the body. readHeader and the read methods then walk the body with mReadCursor, in the same
 * order the values were written.
 */
package com.example.callteacherapp.IM;

import com.example.callteacherapp.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 
 * @ClassName: SocketPackInfo
 * @Description: 聊天数据包结构
 *
 */
public class SocketPackInfo implements Serializable,Cloneable{
	public static final int CHAR_LEN = 1;
	public final static int SHORT_LEN = 2;
	public final static int INT32_LEN = 4;
	public final static int FLOAT_LEN = 4;
	public final static int LONG_LEN = 8;
	public final static int BYTE_LEN = 1;
	public final static int DOUBLE_LEN = 8;
	/**
	 * 8192 - 9 = 8183, so a full body plus header exactly fills the read buffer.
	 */
	public final static int PACKAGE_BODY_SIZE = 8183;
	public final static int PACKET_BUFFER_SIZE = 8192;
	public final static int PACKET_HEADER_SIZE = 9;
	private byte[] m_packetData; 
	private short m_cbCheckCode; 
	private short m_packetLen;
	private byte[] m_packageBody;
	private short m_CmdType;
	private short m_packageBodyLen;
	private short mReadCursor;
	public void endWrite( SocketPackageHeader header) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(ByteUtil.getBytes(SocketPackageHeader.PACKAGE_BEGIN_FLAG));
		bos.write(ByteUtil.getBytes(header.getCmd_type()));
		bos.write(SocketPackageHeader.SERVER_PACEKTVER);
		bos.write(SocketPackageHeader.SERVER_SUBPACKETVER);
		bos.write(ByteUtil.getBytes(m_packageBodyLen));
		// The write methods cap the body at 8183, and 8183 + 9 = 8192 does not exceed the limit.
		// If this did return, m_packetData would keep its previous value.
		if(m_packageBodyLen + 9 > PACKET_BUFFER_SIZE){
			return ;
		}
		// write(int) emits only the low byte of CODE, so the code field is one byte.
		bos.write(SocketPackageHeader.CODE);
		if(m_packageBodyLen != 0){
			bos.write(m_packageBody);
		}
		bos.flush();
		byte[] buff = (byte[])bos.toByteArray().clone();
		m_packetData = buff;
		// Equals 9 plus the body length.
		m_packetLen = (short)m_packetData.length;
		bos.close();
	}

	public SocketPackInfo(){
		this.mReadCursor = 0;
		// Always allocated at full size. Only the first m_packageBodyLen bytes are meaningful.
		this.m_packageBody = new byte[PACKAGE_BODY_SIZE];
		this.m_packetLen = 0;
		this.m_packageBodyLen = 0;
	}
	/**
	 * 拷贝
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	/**
	 * 返回数据包
	 * @return
	 */
	public byte[] getPackageData() {
		return m_packetData;
	}

	/**
	 * 对数据包进行赋值
	 * @param packageInfo
	 */
	public void setPackageData(byte[] packageInfo,int len) {
		// Reads shorter than a header or longer than the buffer leave this object unchanged.
		if(len>PACKET_BUFFER_SIZE || len < PACKET_HEADER_SIZE)return;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		try {
			bos.write(packageInfo,0,len);
			bos.flush();
			m_packetData = bos.toByteArray();
			// Accumulates, so it equals len only on a fresh instance, where it starts at 0.
			m_packetLen += len;
			m_packageBodyLen = 0;
			// Example: len 25 copies bytes 9–24, giving a 16-byte body.
			System.arraycopy(packageInfo,PACKET_HEADER_SIZE,m_packageBody,0,len-PACKET_HEADER_SIZE);
			m_packageBodyLen += (m_packetLen - PACKET_HEADER_SIZE);
		} catch (Exception e) {
			e.printStackTrace(); 
		} finally{ 
			try { 
				if(bos != null)
				bos.close(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		} 
	}

	public void setPackageBodyData(byte[] packageBody,int len){
		// Replaces the body from index 0 and sets its length to len. Bodies longer than 8183 are
		// ignored.
		if(packageBody != null && len <= PACKAGE_BODY_SIZE){
			m_packageBodyLen = 0;
			System.arraycopy(packageBody, 0,m_packageBody,0, len);
			m_packageBodyLen += len;
		}
	}
	/**
	 * 返回数据包长度
	 * @return
	 */
	public short getPackageLen() {
		return m_packetLen;
	}

	/**
	 * 返回包体数据
	 * @return
	 */
	public byte[] getPackageBody() {
		// Returns the whole 8183-byte array, not a trimmed copy.
		return m_packageBody;
	}

	/**
	 * 返回包体长度
	 * @return
	 */
	public short getPackageBodyLen() {
		return m_packageBodyLen;
	}



	//--------------------------------------------------------------------------------------------------------------
	/** 
	 * @Title: writeInt 
	 * @Description: 添加整数
	 * @param @param data
	 */
	public void writeInt(int data){
		if (m_packageBodyLen + INT32_LEN  <= PACKAGE_BODY_SIZE){
			System.arraycopy(ByteUtil.getBytes(data), 0, m_packageBody, m_packageBodyLen, INT32_LEN);
			m_packageBodyLen += INT32_LEN;
		}
	}

	/**
	 * @Title: writeChar 
	 * @Description: 追加字符到包体
	 * @param @param data
	 */
	public void writeChar(char data) {
		if (m_packageBodyLen + CHAR_LEN  <= PACKAGE_BODY_SIZE) {
			// Casting to byte keeps only the low 8 bits, so chars above 255 lose their high byte.
			m_packageBody[m_packageBodyLen] = (byte) data;
			m_packageBodyLen += CHAR_LEN;
		}
	}
	
	/** 
	 * @Title: writeByte 
	 * @Description: 追加字节到包体
	 * @param @param data
	 */ 
	public void writeByte(byte data) {
		if (m_packageBodyLen + BYTE_LEN <= PACKAGE_BODY_SIZE) {
			m_packageBody[m_packageBodyLen] = data;
			m_packageBodyLen += BYTE_LEN;
		}
	}

	/**
	 * @Title: writeShort 
	 * @Description: 追加短整型数据到包体
	 * @param @param data
	 */
	public void writeShort(short data) {
		if (m_packageBodyLen + SHORT_LEN  <= PACKAGE_BODY_SIZE) {
			System.arraycopy(ByteUtil.getBytes(data), 0, m_packageBody, m_packageBodyLen, SHORT_LEN);
			m_packageBodyLen += SHORT_LEN;
		}
	}
	
	/**
	 * @Title: writeFloat 
	 * @Description: 追加浮点数据到数据包
	 * @param @param data
	 */
	public void writeFloat(float data) {
		if (m_packageBodyLen + FLOAT_LEN  <= PACKAGE_BODY_SIZE) {
			System.arraycopy(ByteUtil.getBytes(data), 0, m_packageBody, m_packageBodyLen, FLOAT_LEN);
			m_packageBodyLen += FLOAT_LEN;
		}
	}
	
	/**
	 * @Title: writeDouble 
	 * @Description: 追加双精度数据到数据包
	 * @param @param data
	 */
	public void writeDouble(double data) {
		if (m_packageBodyLen + DOUBLE_LEN  <= PACKAGE_BODY_SIZE) {
			System.arraycopy(ByteUtil.getBytes(data), 0, m_packageBody, m_packageBodyLen, DOUBLE_LEN);
			m_packageBodyLen += DOUBLE_LEN;
		}
	}
	
	/**
	 * @Title: writeLong 
	 * @Description: 追加长整型数据到包体
	 * @param @param data
	 */
	public void writeLong(long data) {
		if (m_packageBodyLen + LONG_LEN  <= PACKAGE_BODY_SIZE) {
			System.arraycopy(ByteUtil.getBytes(data), 0, m_packageBody, m_packageBodyLen, LONG_LEN);
			m_packageBodyLen += LONG_LEN;
		}
	}
	
	/**
	 * @Title: writeString 
	 * @Description: 追加字符串数据到包体
	 * @param @param str
	 */
	public void writeString(String str) {
		// The length is counted from str.getBytes() plus one extra byte. A null str throws.
		int dataLen = str.getBytes().length + 1;
		// The check includes the 4-byte prefix, so the writeInt call below always fits. Example:
		// "abc" writes an int 4, then 3 bytes, then leaves one unwritten byte, advancing the body
		// by 8.
		if(m_packageBodyLen + dataLen + INT32_LEN <= PACKAGE_BODY_SIZE){
			writeInt(dataLen);
			System.arraycopy(ByteUtil.getBytes(str), 0, m_packageBody, m_packageBodyLen, dataLen-1);
			m_packageBodyLen += dataLen;
		}
	}

	//--------------------------------------------------------------------------------------------------------------
	
	/**
	 * @Title: readHeader 
	 * @Description: 读取数据包头
	 * @param @return
	 */
	public SocketPackageHeader readHeader() {
		SocketPackageHeader header = null;
		// Returns null for an empty packet or one shorter than 9 bytes.
		if(m_packetData != null && m_packetData.length >= PACKET_HEADER_SIZE) {
			header = new SocketPackageHeader();
			header.setPackage_begin_flag(ByteUtil.getString(ByteUtil.copyBytes(m_packetData, 0, 2)));
			header.setCmd_type(ByteUtil.getShort(ByteUtil.copyBytes(m_packetData, 2, 2)));
			header.setServer_pacektver(ByteUtil.copyBytes(m_packetData, 4, 1)[0]);
			header.setServer_subpacketver(ByteUtil.copyBytes(m_packetData, 5, 1)[0]);
			header.setPackageBodyLen(ByteUtil.getShort(ByteUtil.copyBytes(m_packetData, 6, 2)));
			header.setCode((char)ByteUtil.copyBytes(m_packetData, 8, 1)[0]);
		} 
		return header;
	}

	/**
	 * @Title: readChar 
	 * @Description: 读取字符
	 * @param @return
	 */
	public char readChar() {
		char data = 0;
		// Returns 0 when the body is exhausted, the same value as a real zero byte. The boxed
		// readers return null instead.
		if (mReadCursor + CHAR_LEN <= m_packageBodyLen) {
			data = (char)ByteUtil.copyBytes(m_packageBody, mReadCursor, CHAR_LEN)[0];
			mReadCursor += CHAR_LEN;
		}
		return data;
	}
	/**
	 * @Title: readInt 
	 * @Description: 从包体中读取整数
	 * @param @return
	 */
	public Integer readInt(){
		Integer data = null;
		// Returns null and leaves the cursor unchanged when fewer than 4 bytes remain.
		if (mReadCursor + INT32_LEN  <= m_packageBodyLen) {
			data = new Integer(ByteUtil.getInt(ByteUtil.copyBytes(m_packageBody, mReadCursor, INT32_LEN)));
			mReadCursor += INT32_LEN;
		}
		return data;
	}

	/**
	 * @Title: readByte 
	 * @Description: 从包体中读取字节数据
	 * @param @return
	 */
	public byte readByte(){
		byte data = 0;
		if (mReadCursor + BYTE_LEN  <= m_packageBodyLen) {
			data = ByteUtil.copyBytes(m_packageBody, mReadCursor, BYTE_LEN)[0];
			mReadCursor += BYTE_LEN;
		}
		return data;
	}
	
	/** 
	 * @Title: readShort 
	 * @Description: 从包体DE中读取短整型
	 * @param @return
	 */ 
	public Short readShort(){
		Short data = null;
		if (mReadCursor + SHORT_LEN  <= m_packageBodyLen) {
			data = new Short(ByteUtil.getShort(ByteUtil.copyBytes(m_packageBody, mReadCursor, SHORT_LEN)));
			mReadCursor += SHORT_LEN;
		}
		return data;
	}
	
	/** 
	 * @Title: readFloat 
	 * @Description: 从包体中读取浮点数据
	 * @param @return
	 */ 
	public Float readFloat() {
		Float data = null;
		if (mReadCursor + FLOAT_LEN  <= m_packageBodyLen) {
			data = new  Float(ByteUtil.getFloat(ByteUtil.copyBytes(m_packageBody, mReadCursor, FLOAT_LEN)));
			mReadCursor += FLOAT_LEN;
		}
		return data;
	}
	
	/**
	 * @Title: readDouble 
	 * @Description: 从包体中读取双精度数据
	 * @param @return
	 */
	public Double readDouble() {
		Double data = null;
		if (mReadCursor + DOUBLE_LEN  <= m_packageBodyLen) {
			data = new  Double(ByteUtil.getDouble(ByteUtil.copyBytes(m_packageBody, mReadCursor, DOUBLE_LEN)));
			mReadCursor += DOUBLE_LEN;
		}
		return data;
	}

	/** 
	 * @Title: readLong 
	 * @Description: 从包体中读取长整型
	 * @param @return
	 */ 
	public Long readLong() {
		Long data = null;
		if (mReadCursor + LONG_LEN  <= m_packageBodyLen) {
			data = new  Long(ByteUtil.getLong(ByteUtil.copyBytes(m_packageBody, mReadCursor, LONG_LEN)));
			mReadCursor += LONG_LEN;
		}
		return data;
	}
	
	/**
	 * @Title: readString 
	 * @Description: 读取字符串
	 * @param @return
	 */
	public String readString() {
		String data = null;
		// Needs the 4-byte length plus at least one byte, so the readInt below never returns null
		// here.
		if(m_packageBodyLen - mReadCursor >= 5){
			int dataLen = readInt();
			// The length counts the trailing extra byte that writeString reserved. If it is out of
			// range, null is returned, but the cursor has already moved past the 4-byte length.
			if (dataLen >= 0 && dataLen <= m_packageBodyLen - mReadCursor) {
				data = new String(ByteUtil.getString(ByteUtil.copyBytes(m_packageBody, mReadCursor, dataLen)));
				mReadCursor += dataLen;
			}
		}
		return data;	
	}
}
