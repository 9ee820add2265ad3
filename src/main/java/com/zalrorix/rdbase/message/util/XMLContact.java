/*
 * Builds the contact tree from an XML document. Every dept element becomes a GroupInfo with an
 * empty contact list, and then every contact element is appended to the group whose ID equals its
 * deptid. getDepts must run before getContacts, because contacts can only be placed into groups
 * already in listGroup. The contact whose id matches the current user from GlobalData updates that
 * user's dept ID and name instead of being listed. Parse errors are printed and leave listGroup
 * holding whatever was added before the failure.
 */
package com.zalrorix.rdbase.message.util;

import com.zalrorix.rdbase.message.GlobalData;
import com.zalrorix.rdbase.message.contact.GroupInfo;
import com.zalrorix.rdbase.message.contact.MyInfo;
import com.zalrorix.rdbase.message.contact.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLContact {
	public void analyzeContact(String strXMLData, ArrayList<GroupInfo> listGroup)
	{
		// 解析联系人XML数据
  		try
  		{
  			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			
			// The string is encoded as UTF-8 bytes before parsing. getElementsByTagName then
			// collects matching elements at any depth below the root.
			ByteArrayInputStream biData = new ByteArrayInputStream(strXMLData.getBytes("UTF-8"));
			Document doc = dombuilder.parse(biData);
			Element root = doc.getDocumentElement();
			
			// 获取工作组信息
			NodeList depts = root.getElementsByTagName("dept");
			getDepts( depts, listGroup );
			
			// 获取用户信息
			NodeList contacts = root.getElementsByTagName("contact");
			getContacts( contacts, listGroup );
  		}
  		catch (ParserConfigurationException e) 
  		{
  			e.printStackTrace();
  		} 
  		catch (FileNotFoundException e) 
  		{
  			e.printStackTrace();
  		} 
  		catch (SAXException e) 
  		{
  			e.printStackTrace();
  		} 
  		catch (IOException e) 
  		{
  			e.printStackTrace();
  		}
  		catch (Exception e) 
  		{
  			e.printStackTrace();
  		}
	}
	
	// 读取工作组信息
	public void getDepts( NodeList depts, ArrayList<GroupInfo> listGroup )
	{
		if( depts != null)
		{
			try
			{
				for( int i = 0; i < depts.getLength(); i++ )
				{
					Node dept = depts.item(i);
					// Only direct element children named id and name are read, and if one appears
					// twice the last one wins. A dept missing either child, or with empty text in
					// it, is skipped.
					if(dept.getNodeType() == Node.ELEMENT_NODE)
					{
						String strID = "";
						String strName = "";
						
						// 获取子节点
						NodeList listNodes = dept.getChildNodes();
						if( listNodes != null)
						{
							for(int j = 0; j < listNodes.getLength(); j++)
							{
								Node node = listNodes.item(j);
								if (node.getNodeType() == Node.ELEMENT_NODE)
								{
									if(node.getNodeName().equals("id"))
									{
										// id
										strID = node.getTextContent();
									}
									else if(node.getNodeName().equals("name"))
									{
										// name
										strName = node.getTextContent();
									}
								}
							}
							
							if( strID.equals("") || strName.equals("") )
								continue;
							
							// 添加要增加的工作组
							UserInfo infoDept = new UserInfo( strID, "", strName, 0 );
							ArrayList<UserInfo> listContact = new ArrayList<UserInfo>();
							GroupInfo groupInfo = new GroupInfo( infoDept, listContact );
							listGroup.add( groupInfo );
						}
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
	
	// 读取用户信息
	public void getContacts( NodeList contacts, ArrayList<GroupInfo> listGroup )
	{
		if( contacts != null )
		{
			MyInfo myInfo = GlobalData.getMyInfo();
			try
			{
				for( int i = 0; i < contacts.getLength(); i++ )
				{
					Node contact = contacts.item(i);
					if(contact.getNodeType() == Node.ELEMENT_NODE)
					{
						String strID = "";
						String strDeptID = "";
						String strName = "";
						
						// 获取子节点
						NodeList listNodes = contact.getChildNodes();
						if( listNodes != null)
						{
							for(int j = 0; j < listNodes.getLength(); j++)
							{
								Node node = listNodes.item(j);
								if (node.getNodeType() == Node.ELEMENT_NODE)
								{
									if(node.getNodeName().equals("id"))
									{
										// id
										strID = node.getTextContent();
									}
									else if(node.getNodeName().equals("deptid"))
									{
										// deptid
										strDeptID = node.getTextContent();
									}
									else if(node.getNodeName().equals("name"))
									{
										// name
										strName = node.getTextContent();
									}
								}
							}
							
							// A contact needs all three of id, deptid and name; if any is missing
							// or empty, the contact is skipped.
							if( strID.equals("") || strDeptID.equals("") || strName.equals("") )
								continue;
							
							// 获取自己的信息
							if( myInfo != null && myInfo.getUserID().equals(strID))
							{
								// 修改自己的信息
								myInfo.setDeptID(strDeptID);
								myInfo.setUserName(strName);
								
								continue;
							}
							
							// 查询用户所在工作组
							for( int j = 0; j < listGroup.size(); j++ )
							{
								GroupInfo infoGroup = listGroup.get( j );
								UserInfo infoGroupUser = infoGroup.getUserInfo();
								
								// 获取到用户所在群组信息
								if( infoGroupUser.getUserID().equals(strDeptID))
								{
									infoGroup.getListContact().add( new UserInfo( strID, strDeptID, strName, 0 ) );
									break;
								}
							}
						}
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
}
