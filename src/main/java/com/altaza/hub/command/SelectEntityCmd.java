/*
 * Looks up one stored entity by a numeric id taken from the command parameter and flattens it into
 * an ordered list of labelled rows for display. execute parses the id, reads the entity from the
 * hub, and checks its runtime type to pick one of four builders, for Resp, Submit, Report or
 * Deliver records. Each builder appends one ViewObject per field, holding a display label, a
 * lowercase key and the field's value as text, in a fixed order that becomes the row order. The
 * hub must be injected through setHub before execute runs; no other state is kept between calls.
 */
package com.altaza.hub.command;

import com.altaza.base.IEntity;
import com.altaza.base.IHub;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.Submit;
import com.altaza.common.common.model.ViewObject;
import com.altaza.framework.base.ICommand;

import java.util.ArrayList;
import java.util.List;

//查看实体内容
public class SelectEntityCmd implements ICommand<List<ViewObject>>{

	/**
	 * Source of entities. execute calls read on it, so it must be set before the first execute or
	 * that call fails with a NullPointerException. The field is package-private, so code in the
	 * same package can also assign it directly.
	 */
	IHub hub;

	/**
	 * Returns the hub currently used for lookups, or null if none has been injected yet.
	 */
	public IHub getHub() {
		return hub;
	}

	/**
	 * Injects the hub used by execute. Nothing is cached here, so replacing it between calls makes
	 * later lookups read from the new hub.
	 */
	public void setHub(IHub hub) {
		this.hub = hub;
	}

	/**
	 * Turns the parameter into an entity id, reads that entity and returns its fields as display
	 * rows. A new list is built on every call, so callers may keep or modify the result without
	 * affecting later calls.
	 */
	@Override
	public List<ViewObject> execute(String param) throws Exception {
		// A missing or empty parameter falls back to id 0 rather than failing in the parse below.
		// Whether id 0 maps to any entity is decided by the hub.
		if(param==null||param.isEmpty()){
			param="0";
		}
		// Long.valueOf accepts only a plain decimal long with an optional sign. For example, "42"
		// gives 42, while " 42", "4.2" or "abc" throw NumberFormatException, which propagates out
		// of execute. Digits beyond the long range also throw rather than wrap.
		long _sidNo = Long.valueOf(param);
		// The second argument is passed as true on every lookup; its effect is defined by the
		// hub's read. Any exception from the read propagates to the caller unchanged.
		IEntity _iEntity = hub.read(_sidNo, true);
		// The list starts empty. If the entity matches none of the four types below, including
		// when read returns null (instanceof is false for null), the empty list is returned rather
		// than null.
		List<ViewObject> _list = new ArrayList<ViewObject>();
		// The type checks run in this order and only the first match builds rows. An object that
		// satisfied more than one check would therefore be rendered only by the earlier builder.
		if(_iEntity instanceof Resp){
			Resp _resp = (Resp)_iEntity;
			genRespList(_list, _resp);
			
		}else if(_iEntity instanceof Submit){
			Submit _submit = (Submit)_iEntity;
			genSubmitList(_list, _submit);
			
		}else if(_iEntity instanceof Report){
			Report _report = (Report)_iEntity;
			genReportList(_list, _report);
			
		}else if(_iEntity instanceof Deliver){
			Deliver _deliver = (Deliver)_iEntity;
			genDeliverList(_list, _deliver);
		}
		// The row order is the insertion order used by whichever builder ran.
		return _list;
	}
	
	/**
	 * Appends nineteen rows for a deliver record. It starts with the sid, flag, phase, proc, times
	 * and remelt rows, then adds the record's own fields from sysseq through longcode. It only
	 * appends, so rows already in the list stay in front.
	 */
	private void genDeliverList(List<ViewObject> _list,Deliver _deliver){
		// Each row gets its own new ViewObject. The list keeps references, so reusing one instance
		// and only resetting its fields would leave every entry showing the last row's values.
		ViewObject _viewObject = new ViewObject();
		_viewObject.setName("序列号");
		_viewObject.setKey("submitsid");
		// In all four builders the first row holds the entity's own sid under the key submitsid,
		// whatever the entity type.
		_viewObject.setValue(String.valueOf(_deliver.sid()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("flag");
		_viewObject.setKey("flag");
		// Rendered in binary so individual bits can be read: a flag of 5 shows as "101" and 0 as
		// "0". toBinaryString drops leading zeros and treats its int argument as unsigned, so a
		// negative value shows all 32 bits.
		_viewObject.setValue(Integer.toBinaryString(_deliver.flag()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("阶段");
		_viewObject.setKey("phase");
		// Phase uses the same binary rendering as flag; for example, phase 6 shows as "110".
		_viewObject.setValue(Integer.toBinaryString(_deliver.getPhase()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("处理模块");
		_viewObject.setKey("proc");
		_viewObject.setValue(String.valueOf(_deliver.proc()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("最后处理时间");
		_viewObject.setKey("times");
		_viewObject.setValue(String.valueOf(_deliver.times()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("回炉");
		_viewObject.setKey("remelt");
		// String.valueOf on a boolean yields "true" or "false".
		_viewObject.setValue(String.valueOf(_deliver.isMarkRemelt()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("云讯达编号");
		_viewObject.setKey("sysseq");
		_viewObject.setValue(String.valueOf(_deliver.getSysSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("客户端编号");
		_viewObject.setKey("clientid");
		_viewObject.setValue(String.valueOf(_deliver.getClientID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("接收时间");
		_viewObject.setKey("recvtime");
		_viewObject.setValue(String.valueOf(_deliver.getRecvTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("linkid");
		_viewObject.setKey("linkid");
		_viewObject.setValue(String.valueOf(_deliver.getLinkID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("消息内容");
		_viewObject.setKey("cont");
		// When a getter returns a null object reference, String.valueOf(Object) yields the text
		// "null". Absent values therefore show as that word rather than as an empty cell.
		_viewObject.setValue(String.valueOf(_deliver.getCont()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("产品编号");
		_viewObject.setKey("productid");
		_viewObject.setValue(String.valueOf(_deliver.getProductID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("网关编号");
		_viewObject.setKey("gatewayid");
		_viewObject.setValue(String.valueOf(_deliver.getGatewayID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("运营商编号");
		_viewObject.setKey("operatorid");
		_viewObject.setValue(String.valueOf(_deliver.getOperatorID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("服务代码");
		_viewObject.setKey("servicecode");
		_viewObject.setValue(String.valueOf(_deliver.getServiceCode()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("省编号");
		_viewObject.setKey("provinceid");
		// The provinceid, cityid and countyid rows keep this order in the Deliver, Resp and Submit
		// builders.
		_viewObject.setValue(String.valueOf(_deliver.getProvinceID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("市编号");
		_viewObject.setKey("cityid");
		_viewObject.setValue(String.valueOf(_deliver.getCityID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("县编号");
		_viewObject.setKey("countyid");
		_viewObject.setValue(String.valueOf(_deliver.getCountyID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("长号码");
		_viewObject.setKey("longcode");
		// The longcode row is the last of the nineteen Deliver rows.
		_viewObject.setValue(String.valueOf(_deliver.getLongCode()));
		_list.add(_viewObject);
	}
	
	/**
	 * Appends eighteen rows for a report record. It starts with the sid, flag, phase, proc, times
	 * and remelt rows that every builder shares; Resp inserts its submit sid after the first of
	 * these. It then adds clientseq through operatorid, the pktotal and pknumber pair, custom, and
	 * three status rows.
	 */
	private void genReportList(List<ViewObject> _list,Report _rpt){
		ViewObject _viewObject = new ViewObject();
		_viewObject.setName("序列号");
		_viewObject.setKey("submitsid");
		_viewObject.setValue(String.valueOf(_rpt.sid()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("flag");
		_viewObject.setKey("flag");
		// Same binary rendering as the Deliver flag row.
		_viewObject.setValue(Integer.toBinaryString(_rpt.flag()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("阶段");
		_viewObject.setKey("phase");
		_viewObject.setValue(Integer.toBinaryString(_rpt.getPhase()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("处理模块");
		_viewObject.setKey("proc");
		_viewObject.setValue(String.valueOf(_rpt.proc()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("最后处理时间");
		_viewObject.setKey("times");
		_viewObject.setValue(String.valueOf(_rpt.times()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("回炉");
		_viewObject.setKey("remelt");
		_viewObject.setValue(String.valueOf(_rpt.isMarkRemelt()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("来源编号");
		_viewObject.setKey("clientseq");
		_viewObject.setValue(String.valueOf(_rpt.getClientSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("云讯达编号");
		_viewObject.setKey("sysseq");
		_viewObject.setValue(String.valueOf(_rpt.getSysSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("客户端编号");
		_viewObject.setKey("clientid");
		_viewObject.setValue(String.valueOf(_rpt.getClientID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("消息内容");
		_viewObject.setKey("cont");
		_viewObject.setValue(String.valueOf(_rpt.getCont()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("网关编号");
		_viewObject.setKey("gatewayid");
		_viewObject.setValue(String.valueOf(_rpt.getGatewayID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("运营商编号");
		_viewObject.setKey("operatorid");
		_viewObject.setValue(String.valueOf(_rpt.getOperatorID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		// pktotal and pknumber sit next to each other in this order here and in the Resp and
		// Submit builders.
		_viewObject.setName("PkTotal");
		_viewObject.setKey("pktotal");
		_viewObject.setValue(String.valueOf(_rpt.getPkTotal()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("PkNumber");
		_viewObject.setKey("pknumber");
		_viewObject.setValue(String.valueOf(_rpt.getPkNumber()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("自定义");
		_viewObject.setKey("custom");
		_viewObject.setValue(String.valueOf(_rpt.getCustom()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		// Report ends with three rows in this order: respstatus, resperrorcode and then its own
		// errorcode.
		_viewObject.setName("Resp状态");
		_viewObject.setKey("respstatus");
		_viewObject.setValue(String.valueOf(_rpt.getRespStatus()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("Resp错误码");
		_viewObject.setKey("resperrorcode");
		_viewObject.setValue(String.valueOf(_rpt.getRespErrorCode()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("错误吗");
		_viewObject.setKey("errorcode");
		_viewObject.setValue(String.valueOf(_rpt.getErrorCode()));
		_list.add(_viewObject);
	}
	
	/**
	 * Appends forty-one rows for a response record, the most of the four builders. These are the
	 * thirty-eight Submit rows in the same order, plus a second sid row for the related submit and
	 * two trailing response rows.
	 */
	private void genRespList(List<ViewObject> _list,Resp _resp){
		ViewObject _viewObject = new ViewObject();
		_viewObject.setName("序列号");
		_viewObject.setKey("submitsid");
		_viewObject.setValue(String.valueOf(_resp.sid()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("Submit序列号");
		_viewObject.setKey("submitsid");
		// Shows the sid returned by getSubmitSid. It is placed directly after the response's own
		// sid so the two ids appear together.
		_viewObject.setValue(String.valueOf(_resp.getSubmitSid()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("flag");
		_viewObject.setKey("flag");
		// Flag and phase use binary text here just as in the other builders, so the two values
		// read the same way whatever the entity type.
		_viewObject.setValue(Integer.toBinaryString(_resp.flag()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("阶段");
		_viewObject.setKey("phase");
		_viewObject.setValue(Integer.toBinaryString(_resp.getPhase()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("处理模块");
		_viewObject.setKey("proc");
		_viewObject.setValue(String.valueOf(_resp.proc()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("最后处理时间");
		_viewObject.setKey("times");
		_viewObject.setValue(String.valueOf(_resp.times()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("回炉");
		_viewObject.setKey("remelt");
		_viewObject.setValue(String.valueOf(_resp.isMarkRemelt()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("来源编号");
		_viewObject.setKey("clientseq");
		_viewObject.setValue(String.valueOf(_resp.getClientSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("云讯达编号");
		_viewObject.setKey("sysseq");
		_viewObject.setValue(String.valueOf(_resp.getSysSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("客户端编号");
		_viewObject.setKey("clientid");
		_viewObject.setValue(String.valueOf(_resp.getClientID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("优先级");
		_viewObject.setKey("prior");
		_viewObject.setValue(String.valueOf(_resp.getPrior()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("手机号码");
		_viewObject.setKey("mobileall");
		// Values pass through String.valueOf with no trimming or formatting, so the display shows
		// exactly what the getter returns.
		_viewObject.setValue(String.valueOf(_resp.getMobileAll()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("信息类型");
		_viewObject.setKey("msgfmt");
		_viewObject.setValue(String.valueOf(_resp.getMsgFmt()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("过期时间");
		_viewObject.setKey("overtime");
		_viewObject.setValue(String.valueOf(_resp.getOverTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("接收时间");
		_viewObject.setKey("recvtime");
		_viewObject.setValue(String.valueOf(_resp.getRecvTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("可选项");
		_viewObject.setKey("options");
		_viewObject.setValue(String.valueOf(_resp.getOptions()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("linkid");
		_viewObject.setKey("linkid");
		_viewObject.setValue(String.valueOf(_resp.getLinkID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("用户类型");
		_viewObject.setKey("msgtype");
		_viewObject.setValue(String.valueOf(_resp.getMsgType()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("消息内容");
		_viewObject.setKey("cont");
		_viewObject.setValue(String.valueOf(_resp.getCont()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("签名");
		_viewObject.setKey("sign");
		_viewObject.setValue(String.valueOf(_resp.getSign()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("标题");
		_viewObject.setKey("title");
		_viewObject.setValue(String.valueOf(_resp.getTitle()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("个性化内容");
		_viewObject.setKey("individual");
		_viewObject.setValue(String.valueOf(_resp.getIndividual()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("产品编号");
		_viewObject.setKey("productid");
		_viewObject.setValue(String.valueOf(_resp.getProductID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("网关编号");
		_viewObject.setKey("gatewayid");
		_viewObject.setValue(String.valueOf(_resp.getGatewayID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("运营商编号");
		_viewObject.setKey("operatorid");
		_viewObject.setValue(String.valueOf(_resp.getOperatorID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("服务代码编号");
		_viewObject.setKey("servicecodeid");
		_viewObject.setValue(String.valueOf(_resp.getServiceCodeID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("服务代码");
		_viewObject.setKey("servicecode");
		_viewObject.setValue(String.valueOf(_resp.getServiceCode()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("计费类型");
		_viewObject.setKey("feetype");
		_viewObject.setValue(String.valueOf(_resp.getFeeType()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("计费值");
		_viewObject.setKey("feevalue");
		// feetype and feevalue stay adjacent and in the same order as in genSubmitList.
		_viewObject.setValue(String.valueOf(_resp.getFeeValue()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("省编号");
		_viewObject.setKey("provinceid");
		_viewObject.setValue(String.valueOf(_resp.getProvinceID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("市编号");
		_viewObject.setKey("cityid");
		_viewObject.setValue(String.valueOf(_resp.getCityID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("县编号");
		_viewObject.setKey("countyid");
		_viewObject.setValue(String.valueOf(_resp.getCountyID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("长号码");
		_viewObject.setKey("longcode");
		_viewObject.setValue(String.valueOf(_resp.getLongCode()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("PkTotal");
		_viewObject.setKey("pktotal");
		_viewObject.setValue(String.valueOf(_resp.getPkTotal()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("PkNumber");
		_viewObject.setKey("pknumber");
		_viewObject.setValue(String.valueOf(_resp.getPkNumber()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("自定义");
		_viewObject.setKey("custom");
		_viewObject.setValue(String.valueOf(_resp.getCustom()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("发送次数");
		_viewObject.setKey("sendcount");
		_viewObject.setValue(String.valueOf(_resp.getSendCount()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("发送时间");
		_viewObject.setKey("sendtime");
		_viewObject.setValue(String.valueOf(_resp.getSendTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("批次号");
		_viewObject.setKey("sendgroupid");
		_viewObject.setValue(String.valueOf(_resp.getSendGroupId()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		// The two response rows come last, after sendgroupid, so every row before them lines up
		// with the order used by genSubmitList.
		_viewObject.setName("Resp接收时间");
		_viewObject.setKey("resprecvtime");
		_viewObject.setValue(String.valueOf(_resp.getRespRecvTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("Resp状态");
		_viewObject.setKey("respstatus");
		_viewObject.setValue(String.valueOf(_resp.getRespStatus()));
		_list.add(_viewObject);
	}
	
	/**
	 * Appends thirty-eight rows for a submit record. It starts with the shared sid, flag, phase,
	 * proc, times and remelt rows, then adds the message's own fields from clientseq through
	 * sendgroupid, in the order genRespList repeats.
	 */
	private void genSubmitList(List<ViewObject> _list,Submit _submit){
		ViewObject _viewObject = new ViewObject();
		_viewObject.setName("序列号");
		_viewObject.setKey("submitsid");
		_viewObject.setValue(String.valueOf(_submit.sid()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("flag");
		_viewObject.setKey("flag");
		// Binary rendering as in the other builders.
		_viewObject.setValue(Integer.toBinaryString(_submit.flag()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("阶段");
		_viewObject.setKey("phase");
		_viewObject.setValue(Integer.toBinaryString(_submit.getPhase()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("处理模块");
		_viewObject.setKey("proc");
		_viewObject.setValue(String.valueOf(_submit.proc()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("最后处理时间");
		_viewObject.setKey("times");
		_viewObject.setValue(String.valueOf(_submit.times()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("回炉");
		_viewObject.setKey("remelt");
		_viewObject.setValue(String.valueOf(_submit.isMarkRemelt()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("来源编号");
		_viewObject.setKey("clientseq");
		_viewObject.setValue(String.valueOf(_submit.getClientSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("云讯达编号");
		_viewObject.setKey("sysseq");
		_viewObject.setValue(String.valueOf(_submit.getSysSeq()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("客户端编号");
		_viewObject.setKey("clientid");
		_viewObject.setValue(String.valueOf(_submit.getClientID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("优先级");
		_viewObject.setKey("prior");
		_viewObject.setValue(String.valueOf(_submit.getPrior()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("手机号码");
		_viewObject.setKey("mobileall");
		// As in genRespList, the mobileall row follows prior and precedes msgfmt.
		_viewObject.setValue(String.valueOf(_submit.getMobileAll()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("信息类型");
		_viewObject.setKey("msgfmt");
		_viewObject.setValue(String.valueOf(_submit.getMsgFmt()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("过期时间");
		_viewObject.setKey("overtime");
		_viewObject.setValue(String.valueOf(_submit.getOverTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("接收时间");
		_viewObject.setKey("recvtime");
		_viewObject.setValue(String.valueOf(_submit.getRecvTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("可选项");
		_viewObject.setKey("options");
		_viewObject.setValue(String.valueOf(_submit.getOptions()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("linkid");
		_viewObject.setKey("linkid");
		_viewObject.setValue(String.valueOf(_submit.getLinkID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("用户类型");
		_viewObject.setKey("msgtype");
		_viewObject.setValue(String.valueOf(_submit.getMsgType()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("消息内容");
		_viewObject.setKey("cont");
		_viewObject.setValue(String.valueOf(_submit.getCont()));
		System.out.println(_submit.getCont());
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("签名");
		_viewObject.setKey("sign");
		_viewObject.setValue(String.valueOf(_submit.getSign()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("标题");
		_viewObject.setKey("title");
		_viewObject.setValue(String.valueOf(_submit.getTitle()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("个性化内容");
		_viewObject.setKey("individual");
		_viewObject.setValue(String.valueOf(_submit.getIndividual()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("产品编号");
		_viewObject.setKey("productid");
		_viewObject.setValue(String.valueOf(_submit.getProductID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("网关编号");
		_viewObject.setKey("gatewayid");
		_viewObject.setValue(String.valueOf(_submit.getGatewayID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("运营商编号");
		_viewObject.setKey("operatorid");
		_viewObject.setValue(String.valueOf(_submit.getOperatorID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("服务代码编号");
		_viewObject.setKey("servicecodeid");
		_viewObject.setValue(String.valueOf(_submit.getServiceCodeID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("服务代码");
		_viewObject.setKey("servicecode");
		_viewObject.setValue(String.valueOf(_submit.getServiceCode()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("计费类型");
		_viewObject.setKey("feetype");
		_viewObject.setValue(String.valueOf(_submit.getFeeType()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("计费值");
		_viewObject.setKey("feevalue");
		_viewObject.setValue(String.valueOf(_submit.getFeeValue()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("省编号");
		_viewObject.setKey("provinceid");
		_viewObject.setValue(String.valueOf(_submit.getProvinceID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("市编号");
		_viewObject.setKey("cityid");
		_viewObject.setValue(String.valueOf(_submit.getCityID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("县编号");
		_viewObject.setKey("countyid");
		_viewObject.setValue(String.valueOf(_submit.getCountyID()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("长号码");
		_viewObject.setKey("longcode");
		_viewObject.setValue(String.valueOf(_submit.getLongCode()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("PkTotal");
		_viewObject.setKey("pktotal");
		_viewObject.setValue(String.valueOf(_submit.getPkTotal()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("PkNumber");
		_viewObject.setKey("pknumber");
		_viewObject.setValue(String.valueOf(_submit.getPkNumber()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("自定义");
		_viewObject.setKey("custom");
		_viewObject.setValue(String.valueOf(_submit.getCustom()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("发送次数");
		// sendcount, sendtime and sendgroupid close the Submit rows in this order, mirroring the
		// Resp rows before its response fields.
		_viewObject.setKey("sendcount");
		_viewObject.setValue(String.valueOf(_submit.getSendCount()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("发送时间");
		_viewObject.setKey("sendtime");
		_viewObject.setValue(String.valueOf(_submit.getSendTime()));
		_list.add(_viewObject);
		
		_viewObject = new ViewObject();
		_viewObject.setName("批次号");
		_viewObject.setKey("sendgroupid");
		_viewObject.setValue(String.valueOf(_submit.getSendGroupId()));
		// This is the final row. The caller's list grows by exactly thirty-eight entries and
		// nothing already in it is removed or reordered.
		_list.add(_viewObject);
	}

}
