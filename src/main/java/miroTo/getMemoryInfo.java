package miroTo;

/** Debug text about the runtime's memory. */
public class getMemoryInfo {
	public static String getMemoryInfo(){
		Runtime rt=Runtime.getRuntime();
		return "max:"+(rt.maxMemory()/1024)+"KB total:"+(rt.totalMemory()/1024)+"KB free:"+(rt.freeMemory()/1024)+"KB";
	}
}
