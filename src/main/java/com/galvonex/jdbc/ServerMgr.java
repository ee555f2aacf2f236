/*
 * Keeps, per master URL, a shared group of database servers parsed from a comma-separated
 * host[:port] list or from an XML file, and gives each new connection the valid server that has
 * the fewest registered connections. The first getServer call starts one daemon thread running
 * run. Every minute that thread re-probes invalid servers, and on every thirtieth pass it rereads
 * XML groups to add or drop servers. It calls adviseRelink to flag connections on overloaded
 * servers for relinking. The group maps are guarded by the serverGrps lock, which is always taken
 * before a group Vector's lock and never inside one.
 */
package com.galvonex.jdbc;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据库服务器管理类
 */
public class ServerMgr implements Runnable {
	//多数据服务器连接配置管理表，主要给定所有当前已经请求过的连接集合.
	private static HashMap<String,Vector<Server>> serverGrps = new HashMap<String,Vector<Server>>();
	/**
	 * Only groups configured from an XML file get entries in these two maps; run uses them to
	 * reread the file with the same default port.
	 */
	private static HashMap<String,Integer> serverGrpsPort = new HashMap<String,Integer>();
	private static HashMap<String,String> serverGrpsXML = new HashMap<String,String>();
	//系统服务器分配连接守护线程是否已启动
	private static boolean startThd = false;

	/**
	 * 解析xml文件里面给定的连接服务器配置.
	 * @param String fileName 连接服务器配置的xml文件名字,这里给定绝对路径.
	 * @param int port0 数据库服务端口,xml文件给定了port项，这里设定的不起作用.
	 * @return Vector<Server>  返回连接服务器配置集合.
	 */
	private static Vector<Server> parserServersXml(String fileName,int port0) throws Exception{
		Vector<Server> serverTab = new Vector<Server>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//禁止加载外部实体和外部DTD
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder(); 
		Document document = db.parse(fileName);
		NodeList topNodes = document.getChildNodes();
		String ipStr=null;
		Node serversNode;
		Node serverNode;
		Node itemNode;
		// The document's children include its root element, so servers are found only when the
		// root element is named servers.
		for(int m = 0; m < topNodes.getLength(); m++){
			serversNode = topNodes.item(m); 
			if (serversNode.getNodeName().equals("servers")){
				NodeList serverNodes = serversNode.getChildNodes();  
				for(int i = 0; i < serverNodes.getLength(); i++){ 
					serverNode = serverNodes.item(i); 
					if (serverNode.getNodeName().equals("server")){
						ipStr = null;
						int port=0;
						NodeList serverItems = serverNode.getChildNodes();  
						for(int j = 0; j < serverItems.getLength(); j++){
							itemNode = serverItems.item(j);  
							// If a server element repeats ip or port, the last one wins. A missing
							// ip leaves the host null.
							if (itemNode.getNodeName().equals("ip"))
								ipStr = itemNode.getTextContent().trim();
							if (itemNode.getNodeName().equals("port"))
								port = Integer.parseInt(itemNode.getTextContent().trim());
						}
						// A missing port, or a port of 0, falls back to the caller's default.
						if (port==0)
							port = port0;
						// Each Server is given the Vector it belongs to, and run relies on this
						// when it adds servers to an existing group.
						serverTab.add(new Server(serverTab,ipStr,port));
					}
				}
			}
		}
		return(serverTab);
	}
	
	/**
	 * 解析字符串给定的连接服务器配置.
	 * @param String servStr 给定的连接服务器配置字符串.
	 * @param int port0 数据库服务端口.
	 * @return Vector<Server>  返回连接服务器配置集合.
	 */
	private static Vector<Server> parserServersStr(String servStr,int port0){
		Vector<Server> serverTab = new Vector<Server>();
		int pos,port;
		String server;
		String[] servers = servStr.split(",");
		for (int i=0;i<servers.length;i++){
			server = servers[i];
			// For example, "h1:5000,h2" with port0 5432 yields h1 on 5000 and h2 on 5432. A
			// leading colon (pos 0) keeps the whole text as the host and uses the default port.
			pos = server.indexOf(":");
			port = port0;
			if (pos>0){
				port = Integer.parseInt(server.substring(pos+1));
				server = server.substring(0,pos);
			}
			serverTab.add(new Server(serverTab,server,port));
		}
		return(serverTab);
	}
	
	/**
	 * 取给定连接访问最空闲的服务器连接信息.
	 * @param String masterURL 数据库连接IP地址[ip1:port1,ip2,ip3:port3]或者*.xml
	 * @param int port 数据库连接服务缺省端口.
	 * @param Properties props 连接属性,这里只使用其中:servers[]
	 * @param Connection conn 当前给定的链接
	 * @return Server 分配给当前服务连接的服务器信息.
	 */
	static Server getServer(String masterURL,int port,Properties props,Connection conn) throws SQLException{
		int serversNum;
		Vector<Server> serverTab;
		Server server;
		
		synchronized(serverGrps){
			serverTab = serverGrps.get(masterURL);
			if (serverTab==null){
				String serversStr = props.getProperty("servers");
				// A name containing ".xml" after its first character is treated as a file path.
				// Anything else is parsed as a host list.
				if (serversStr.indexOf(".xml")<=0)
					serverTab = parserServersStr(serversStr,port);
				else{ 
					try{
						serverTab = parserServersXml(serversStr,port);
						serverGrpsXML.put(masterURL,serversStr);
						serverGrpsPort.put(masterURL,port);
					}
					catch(Exception e){
						synchronized(System.out){
							SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
							System.out.println(DF.format(new Date())+" getServer()加载XML连接配置文件失败，"+e.getMessage());
							e.printStackTrace();
						}
						throw(new SQLException("加载XML连接配置文件失败，原因："+e.getMessage()));
					}
				}
				// The group is cached by masterURL, so later calls reuse it and ignore any
				// different servers property.
				serverGrps.put(masterURL,serverTab);
			} 
			// This check runs under the serverGrps lock, so at most one daemon thread is started
			// for the whole class.
			if (!startThd){//缺省情况,系统算启动一个守护线程.
				Thread thd = new Thread(new ServerMgr());
				thd.setDaemon(true);
				thd.start();
				startThd = true;
			}
		}
		
		int minIdx=-1;
		int minConnNum=99999;
		// The group lock is taken only after serverGrps is released. Selection and registration
		// happen under this one lock, so concurrent callers see each other's added connections.
		synchronized(serverTab){
			serversNum = serverTab.size();
			for (int i=0;i<serversNum;i++){
				server = serverTab.get(i);
				if (server.valid==false ) continue;
				// The strict comparison picks the first minimum. With sizes 3, 1, 1 it picks index
				// 1. Invalid servers are skipped, and null is returned when none is valid.
				if (minConnNum > server.connects.size()){
					minConnNum = server.connects.size();
					minIdx = i;
				}
			}
			if (minIdx<0) return(null);
			server = serverTab.get(minIdx);
			server.connects.add(conn);
			return(server);
		}
	}
	
	
	/**
	 * 发现服务器是否有效,连接到服务就立即关闭.
	 * @param srvInfo  服务器信息.
	 * @return boolean 可达该服务返回true,反之返回false.
	 */
	private static boolean  checkServer(Server srvInfo){
		try{
			InetSocketAddress inetSocketAddress = Connection.getInetSocketAddress(srvInfo.host,srvInfo.port);
			if (inetSocketAddress==null) return(false);
			SocketChannel socketChannel = SocketChannel.open();
			// A channel opened this way is blocking, so connect either succeeds or throws, and a
			// throw is reported as unreachable.
			if (socketChannel.connect(inetSocketAddress)==false)
				return(false);
			socketChannel.close();
			return(true);
		}
		catch(Exception ex){
			synchronized(System.out){
				SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				System.out.println(DF.format(new Date())+" checkServer()连接均衡，检查服务器端口是否活跃("+srvInfo.host+":"+srvInfo.port+"),连接失败，"+ex.getMessage());
				ex.printStackTrace();
			}
			return(false);
		}
	}
	
	/**
	 * 引导重连接操作,确保每个分区的连接均衡.
	 */
	private static void adviseRelink(){
		int connNum,max,min,relkNum,j,avg,i;
		Server server=null;
		synchronized(serverGrps){
			for (Map.Entry<String,Vector<Server>> item : serverGrps.entrySet()){
				connNum=0;
				int serverNum=0;
				max=0;
				min=9999999;
				Vector<Server> servers = item.getValue();
				synchronized(servers){
					for (i=0;i<servers.size();i++){
						server = servers.get(i);
						if (server.valid==false) continue;
						if (server.connects.size()>max) max = server.connects.size();
						if (server.connects.size()<min) min = server.connects.size();
						connNum+=server.connects.size();
						serverNum++;
					}
					// Groups with no valid server are skipped.
					if (serverNum==0) continue;
					avg = connNum/serverNum;//每个分区的平均连接
					// For example, with sizes 10, 4 and 1: max 10, min 1, (10-1)/10 = 0.9, so the
					// group is rebalanced. If every count is 0, the ratio is NaN, the test fails,
					// and no server exceeds avg 0, so nothing is flagged.
					if ((double)(max-min)/max < 0.1) continue;//不均衡度达不到10%
					for (i=0;i<servers.size();i++){
						server = servers.get(i);
						if (server.valid==false ) continue;
						if (server.connects.size()>avg){
							// Continuing the example, connNum is 15 and avg is 5, so the server
							// with 10 connections must shed 5.
							relkNum = server.connects.size()-avg;//超标的连接数
							synchronized(System.out){
								SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
								System.out.println(DF.format(new Date())+" adviseRelink()引导重连接("+server.host+":"+server.port+")==size:"+server.connects.size()+",avg:"+avg+",relkNum:"+relkNum);
							}
							for (j=0;j<server.connects.size() && relkNum>0;j++){
								Connection conn = server.connects.get(j);
								// Connections already flagged are not counted again. Only the
								// relink flag is set here; the connection itself acts on it.
								if (conn.relink==false){
									conn.relink=true;
									relkNum--;
								}
							}
						}
					}
				} 
			}
		}
	}
	
	/**
	 * 服务器请静态分配器, 每隔一分钟检测一次数据库服务器.
	 * 该分配线程每隔半小时就重载一次数据库服务信息,确保连接公平 
	 */
	public void run(){
		int loopNum=0;
		int i;
		boolean repair;
		while(true){
			try{
				repair=false;
				Thread.sleep(60000);
				ArrayList<Server> badSrvs = new ArrayList<Server>();//坏的连接服务列表.
				synchronized(serverGrps){
					for (String mu : serverGrps.keySet()){
						Vector<Server> servers = serverGrps.get(mu);
						//处理配置文件项
						int k;
						Vector<Server> newSers = null;
						// The reread happens on passes where loopNum is 0, 30, 60 and so on, which
						// means the first pass after start and then about every thirty minutes.
						if (serverGrpsXML.containsKey(mu) && loopNum%30==0){//连接均衡,只有servers为文件时做重新读取
							try{
								newSers = parserServersXml(serverGrpsXML.get(mu),serverGrpsPort.get(mu));
							}
							catch(Exception e){
								synchronized(System.out){
									SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
									System.out.println(DF.format(new Date())+" run()守护线程引导重连接加载XML连接配置文件失败，原因："+e.getMessage());
									String serverList = "";
									for (k=0;k<servers.size();k++)
										serverList += ","+servers.get(k).host+":"+servers.get(k).port;
									System.out.println(DF.format(new Date())+" 现有配置的连接配置：["+(serverList.length()>0?serverList.substring(1):serverList)+"]");
									e.printStackTrace();
								}
							}
							if (newSers!=null && newSers.size()>0){
								for (k=0;k<newSers.size();k++){
									Server srv = newSers.get(k);
									if (hasSame(servers,srv)== false){
										// A new server is never chosen by getServer until a later
										// probe in this method marks it valid.
										srv.valid = false;//新加入的服务先置为无效,待检测可达后启用
										srv.serverTab = servers;
										servers.add(srv);
									}
								}
							}
						} 
						int size = servers.size();
						// The loop walks backward so that remove(k) does not shift entries that
						// have not been visited yet. Removal happens only on a reload pass, for
						// servers missing from the freshly parsed list.
						for (k=size-1;k>=0;k--){
							Server srv = servers.get(k);
							if (newSers!=null && hasSame(newSers,srv) == false){
								servers.remove(k);
								continue;
							}
							if ( srv.valid==false){
								badSrvs.add(srv);
							}
						}  
					}
				} 
				// The probes run after the serverGrps lock is released, so socket connects do not
				// block getServer or other groups.
				for (i=0;i < badSrvs.size();i++){
					Server srv = badSrvs.get(i);
					srv.valid = checkServer(srv);
					synchronized(System.out){
						SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						System.out.println(DF.format(new Date())+" run()守护线程引导重连接"+(srv.valid?"成功":"失败")+"("+srv.host+":"+srv.port+")==valid:"+srv.valid);
					}
					if (srv.valid==true)
						repair = true;
				}
				loopNum++;
				// Because 900 is a multiple of 30, wrapping the counter to 0 keeps the thirty-pass
				// rhythm.
				if (loopNum>=60*15) loopNum=0;
				// Rebalancing runs as soon as a server comes back, because the recovered server
				// has few connections, and it also runs periodically.
				if (repair==true || loopNum%30==0)
					adviseRelink();//自动引导重连接
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断服务列表里面是否有相同的服务信息.
	 * @param Vector<Server> old  服务列表.
	 * @param Server s  服务信息.
	 * @return boolean 有存在相同的返回true,反之返回false.
	 */
	private boolean hasSame(Vector<Server> old,Server s){
		if (old==null || old.size()== 0) return(false);
		int i;
		Server so=null;
		for (i=0;i< old.size();i++){
			so = old.get(i);
			// Servers are the same when their hosts are both null or equal and their ports match.
			if ((so.host==null ? s.host==null : so.host.equals(s.host)) && so.port==s.port)
				return(true);
		}
		return(false);
	}
}
