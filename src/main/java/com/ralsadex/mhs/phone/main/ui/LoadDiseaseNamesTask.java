/*
 * Loads the disease index off the main thread and fills two parallel arrays, names and their index
 * letters, so entry i of each belongs to the same disease. onPostExecute runs on the main thread,
 * passes both arrays to the owner's sortListView, makes the list visible and hides the progress
 * view.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.os.AsyncTask;
import android.view.View;

/**
 * 获取疾病名称任务
 */
class LoadDiseaseNamesTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * 拥有者
	 */
	final DiseaseBaikeFragment owner;

	String[] names = null;
	String[] letters = null;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 */
	LoadDiseaseNamesTask(DiseaseBaikeFragment owner)
	{
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params)
	{

		// 加载疾病数据
		this.owner.diseases = this.owner.dbService.getDiseaseIndex();
		// Both arrays are sized from the loaded list, so an empty index gives two empty arrays.
		names = new String[this.owner.diseases.size()];
		letters = new String[this.owner.diseases.size()];
		for (int i = 0; i < this.owner.diseases.size(); i++)
		{
			names[i] = this.owner.diseases.get(i).name;
			letters[i] = this.owner.diseases.get(i).letter;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		showResult(result);
	}

	protected void showResult(Void result)
	{
		super.onPostExecute(result);
		// 加入索引
		this.owner.sortListView.setData(this.names, this.letters);
		this.owner.sortListView.setVisibility(View.VISIBLE);
		this.owner.hideProgress();
	}
}
