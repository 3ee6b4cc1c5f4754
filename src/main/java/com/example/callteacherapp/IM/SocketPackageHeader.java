/*
 * Holds the header fields of a chat packet. The static constants are what SocketPackInfo.endWrite
 * writes when sending. The instance fields are filled by SocketPackInfo.readHeader on receipt.
 * Senders set only cmd_type, through the one-argument constructor.
 */
package com.example.callteacherapp.IM;

/**
 * 
 * @ClassName: SocketPackageHeader
 * @Description: 聊天服务器包头
 *
 */
public class SocketPackageHeader {

	public static final String TAG = SocketPackageHeader.class.getSimpleName();
	
	/**
	 * Encoded as two bytes at offsets 0–1. ClientInputThread adds 7 to its byte length to get the
	 * 9-byte minimum read.
	 */
	public static final String PACKAGE_BEGIN_FLAG         = "IC";					//开始标志
	public static final byte SERVER_PACEKTVER             = 1;						//主包版本号	
	public static final byte SERVER_SUBPACKETVER          = 1;						//分包版本号
	private String package_begin_flag;                                              //开始标志
	private short cmd_type;                                                         //命令类型
	/**
	 * The length the sender declared in bytes 6–7. SocketPackInfo keeps its own body length,
	 * derived from the bytes received.
	 */
	private short packageBodyLen;                                                   //包体长度
	/**
	 * Written as a single byte at offset 8.
	 */
	public static final char CODE                             = '0';                //加密类型
	private char code;                                                              //加密类型	
	private byte server_pacektver;                                                  //主版本号	
	private byte server_subpacketver;                                               //分版本号
	
	/**
	 * Used for outgoing packets, for example the heartbeat with command 30001.
	 */
	public SocketPackageHeader(short cmd_type) {
		this.cmd_type = cmd_type;
	}
	
	public SocketPackageHeader(){
		
	}

	public short getCmd_type() {
		return cmd_type;
	}

	public void setCmd_type(short cmd_type) {
		this.cmd_type = cmd_type;
	}

	public short getPackageBodyLen() {
		return packageBodyLen;
	}

	public void setPackageBodyLen(short packageBodyLen) {
		this.packageBodyLen = packageBodyLen;
	}

	public String getPackage_begin_flag() {
		return package_begin_flag;
	}

	public void setPackage_begin_flag(String package_begin_flag) {
		this.package_begin_flag = package_begin_flag;
	}

	public byte getServer_pacektver() {
		return server_pacektver;
	}

	public void setServer_pacektver(byte server_pacektver) {
		this.server_pacektver = server_pacektver;
	}

	public byte getServer_subpacketver() {
		return server_subpacketver;
	}

	public void setServer_subpacketver(byte server_subpacketver) {
		this.server_subpacketver = server_subpacketver;
	}

	public char getCode() {
		return code;
	}

	public void setCode(char code) {
		this.code = code;
	}


}
